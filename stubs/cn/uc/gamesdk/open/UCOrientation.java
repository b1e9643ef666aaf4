// Stand-in for UC's game SDK: screen orientations.
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
