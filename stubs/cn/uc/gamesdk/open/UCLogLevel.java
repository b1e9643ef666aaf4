// Stand-in for UC's game SDK: log levels.
package cn.uc.gamesdk.open;

public enum UCLogLevel {
	DEBUG
}
