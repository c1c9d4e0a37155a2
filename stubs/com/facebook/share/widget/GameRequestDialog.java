// Stand-in for the Facebook SDK's game request dialog: the game declares one and never shows it.
package com.facebook.share.widget;

public class GameRequestDialog {
}
