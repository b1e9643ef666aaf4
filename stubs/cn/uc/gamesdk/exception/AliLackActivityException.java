// Stand-in for UC's game SDK: thrown when a call has no activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
