// Stand-in for UC's game SDK: an order that UC made.
package cn.uc.gamesdk.open;

public class OrderInfo {
}
