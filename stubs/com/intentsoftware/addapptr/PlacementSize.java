// Stand-in for the AddApptr SDK's PlacementSize enum: only the sizes this app uses.
package com.intentsoftware.addapptr;

public enum PlacementSize {
	Banner768x90, Banner320x53, Fullscreen
}
