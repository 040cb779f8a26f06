/*
 * Declares the settings of a scratchable overlay view: reveal size, overlay color, anti-aliasing,
 * whether scratching is enabled, and a reset.
 */
package com.velbevio.lebanonmobile.composites;

public interface IWScratchView {
	public void setRevealSize(int revealSize);
	public void setOverlayColor(int overlayColor);
	public void setAntiAlias(boolean antiAlias);
	public void setScratchable(boolean scratchable);
	public boolean isScratchable();
	public void resetView();
}
