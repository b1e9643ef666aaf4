// Stand-in for UC's game SDK: the base of a receiver of UC's events.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
