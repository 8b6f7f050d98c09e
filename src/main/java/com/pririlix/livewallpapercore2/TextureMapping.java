/*
 * Describes one rectangle of a texture in pixel terms and keeps a matching rectangle whose
 * vertical origin is the bottom edge, with a negative height. Either axis is flipped by moving the
 * origin to the opposite edge and negating the extent. The remaining public fields hold fit,
 * crop-anchor, alignment, scale and repeat settings with their defaults.
 */
package com.pririlix.livewallpapercore2;

public class TextureMapping {
    public int texLeft;
    public int texTop;
    public int texWidth;
    public int texHeight;

    public enum Fit {
        MATCH_HEIGHT,
        MATCH_WIDTH,
        FILL,
        NATIVE,
        MATCH_HALF_WIDTH,
        MATCH_HALF_WIDTH_ROTATED,
        FILL_ROTATED,
        FILL_HALF_WIDTH,
    }
    public Fit fitLandscape = Fit.NATIVE;
    public Fit fitPortrait = Fit.NATIVE;

    public int glLeft;
    public int glBot;
    public int glWidth;
    public int glHeight;
    public float scalePortrait = 1.0f;
    public float scaleLandscape = 1.0f;
    public float scaleFactorX = 1.0f;
    public float scaleFactorY = 1.0f;

    public enum Alignment {
        FILL, CENTER, LEFT, RIGHT, TOP, BOTTOM, RIGHT_EDGE_TO_CENTER
    }
    public enum CropAnchor {
        ANCHOR_TOP_MIDDLE,
        ANCHOR_TOP_LEFT,
        ANCHOR_TOP_RIGHT,
        ANCHOR_BOTTOM_MIDDLE,
        ANCHOR_BOTTOM_LEFT,
        ANCHOR_BOTTOM_RIGHT,
        ANCHOR_CENTER
    }
    public CropAnchor cropAnchorPortrait = CropAnchor.ANCHOR_CENTER;
    public CropAnchor cropAnchorLandscape = CropAnchor.ANCHOR_CENTER;

    public Alignment alignmentHorizontal = Alignment.LEFT;
    public Alignment alignmentVertical = Alignment.BOTTOM;

    public boolean repeatY = false;
    public boolean repeatX = false;
    public boolean scaleToFit = false;
    public boolean flippedHorizontal = false;
    public boolean flippedVertical = false;

    public TextureMapping() {
        super();
    }
    public TextureMapping(int left, int top, int width, int height, Alignment horizontal, Alignment vertical) {
        super();
        mapTexture(left, top, width, height);
        alignmentHorizontal = horizontal;
        alignmentVertical = vertical;

    }
    /**
     * This form centres both ways, whereas the no-argument constructor keeps the field defaults
     * LEFT and BOTTOM.
     */
    public TextureMapping(int left, int top, int width, int height) {
        this(left, top, width, height, Alignment.CENTER, Alignment.CENTER);
    }

    public TextureMapping mapTexture(int left, int top, int width, int height) {
        texLeft = left;
        texTop = top;
        texWidth = width;
        texHeight = height;

        // Example: top 10 and height 50 give glBot 60 and glHeight -50, so glBot+glHeight comes
        // back to the top row, 10.
        glBot = top+height;
        glHeight = -height;
        glLeft = left;
        glWidth = width;

        return this;
    }

    public void flipHorizontal() {
        // A flip covers the same span backwards: left 0 and width 64 become left 64 and width -64.
        // A second call restores the values and toggles the flag back.
        glLeft += glWidth;
        glWidth = -glWidth;
        flippedHorizontal = !flippedHorizontal;
    }
    public void flipVertical() {
        // Vertical flip example with the mapping above: glBot 60 and height -50 become glBot 10
        // and height 50.
        glBot += glHeight;
        glHeight = -glHeight;
        flippedVertical = !flippedVertical;
    }

}
