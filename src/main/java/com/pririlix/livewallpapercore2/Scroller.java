/*
 * Draws a texture repeatedly so that it appears to scroll, with the phase of the motion set by the
 * time elapsed since a start time, taken modulo a scroll period. scrollToWindow maps the texture's
 * own coordinate rectangle onto a window rectangle. Depending on how the scaled span compares with
 * the window, it either splits a draw in two where the scrolled span wraps past the texture edge
 * or repeats the texture until the window span is filled. scroll instead tiles the texture in
 * drawing units across a view whose size and offsets are held in fields, so setDimensions or
 * dimensions, and offset when needed, should be called before it. Both send their draws into the
 * given sprite batcher.
 */
package com.pririlix.livewallpapercore2;

public class Scroller {
    public enum Direction { LEFT, RIGHT, UP, DOWN, NONE_FILL_RIGHT, NONE_FILL_UP, NONE };


    /**
     * View size in drawing units. Only scroll reads it, to know how far the tiles must reach, and
     * it stays zero until setDimensions or dimensions sets it.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Shift added to every tile that scroll draws. clearOffsets resets both to zero, and
     * scrollToWindow does not read them.
     */
    private float mOffsetX = 0;
    private float mOffsetY = 0;

    public float getOffsetX() {
    	return mOffsetX;
    }
    public float getOffsetY() {
        return mOffsetY;
    }

    /**
     * Has the same effect as dimensions. Both return this so calls can be chained, as offset and
     * clearOffsets can.
     */
    public Scroller setDimensions(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
        return this;
    }

    public Scroller dimensions(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
        return this;
    }

    public Scroller clearOffsets()  {
        mOffsetX = 0;
        mOffsetY = 0;
        return this;
    }

    public Scroller offset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
        return this;
    }

    public void scrollToWindow(ScrollWindow sw, MySpriteBatcher sb, Atlas tex, Direction direction, int scrollTime, long startTime, long currentTime) {
        // Fraction of the current period: with scrollTime 4000 and 5000 elapsed, framePos is 1000
        // and pctComplete is 0.25. scrollTime must be nonzero, since a float remainder by zero
        // gives NaN.
        float framePos = (float)(currentTime - startTime)%scrollTime;
        float pctComplete = framePos/scrollTime;

        float x1=0,y1=0,x2=0,y2=0;
        float r = 0;
        float mw = 0; // total width of stretched out texture
        float mh = 0; // total height of stretched out texture
        float xOff = 0, yOff = 0;
        boolean biggerThanWindow = false;


        // The first pass fixes the texture span (x1..x2, y1..y2) and the ratio r between texture
        // and window units. For the NONE directions no case matches here or below, so nothing is
        // drawn.
        switch(direction) {
            case LEFT:
            case RIGHT:
                // Horizontal scrolling keeps the full texture height and scales the window width
                // by the height ratio, so mw is the window width expressed in texture units.
                r = Math.abs(tex.glHeight/sw.height);
                y2 = tex.glBot;
                y1 = tex.glBot + tex.glHeight;
                x1 = tex.glLeft;
                mw = sw.width*r; //scale window width to texture units
                x2 = x1 + mw;
                if (mw > sw.width) {
                    biggerThanWindow = true;
                }
                else {
                    biggerThanWindow = false;
                }
                break;

            case UP:
            case DOWN:
                // Vertical scrolling is the mirror case: the full texture width is kept and the
                // window height is converted through the width ratio.
                r = (tex.glWidth/sw.width);
                x1 = tex.glLeft;
                x2 = x1 + tex.glWidth;
                y1 = tex.glBot + tex.glHeight;
                mh = sw.height*r; //scale window height to texture units
                y2 = y1 + mh;
                if (mh > sw.height) {
                    biggerThanWindow = true;
                }
                else {
                    biggerThanWindow = false;
                }
                break;

        }

        switch(direction) {
            case LEFT:
            case RIGHT:
                if (direction == Direction.LEFT) {
                    // xOff sweeps one texture width per period: for LEFT it rises from 0 toward
                    // glWidth, and for RIGHT it falls from glWidth toward 0.
                    xOff = pctComplete*tex.glWidth;
                }
                else {
                    xOff = (1-pctComplete)*tex.glWidth;
                }

                if (!biggerThanWindow) {
	                // Example of the split: with x1 at 0, mw 100, xOff 30 and the texture's right
	                // edge at 100, newX2 is clamped from 130 to 100 and ratio is 0.7. In a window
	                // spanning 0..200, the first piece fills 0..140 and the second draws texture
	                // 0..30 into 140..200.
	                float newX2 = x2 + xOff;
	                // part past the texture's right edge wraps around to its left edge
	                if (newX2 > tex.glLeft+tex.glWidth) {
	                    newX2 = Math.min(tex.glLeft+tex.glWidth, newX2);
	                	float ratio = (newX2-(x1+xOff))/((x2+xOff)-(x1+xOff));
	                    float newU2 = sw.left+sw.width * ratio;
	                    float rest = (sw.left+sw.width)-newU2;
	                    tex.drawFromTo(sb, x1+xOff, y1+yOff, newX2, y2+yOff, sw.left, sw.top+sw.height, newU2, sw.top);
	                    // The second piece restarts at the texture's left edge and covers the
	                    // texture width that maps to the leftover window width rest.
	                    newX2 = x1 + (rest/sw.width*mw);
	                    tex.drawFromTo(sb, x1, y1+yOff, newX2, y2+yOff, newU2, sw.top+sw.height, sw.left+sw.width, sw.top);
	                }
	                else {
	                	tex.drawFromTo(sb, x1+xOff, y1+yOff, x2+xOff, y2+yOff, sw.left, sw.top+sw.height, sw.left+sw.width, sw.top);
	                }
                }
                else {
                    // Here the texture is drawn tile by tile: a first tile starting at the
                    // scrolled position, then whole tiles of window width increment, with the last
                    // one trimmed so it ends exactly at target.
                    float u1 = sw.left; //user coordinates to be displayed
                    float u2 = sw.left + sw.width;
                    float target = u2;
                    float tw = tex.glWidth; // x difference of texture cord use to draw texture
                    x2 = x1 + tw;
                    // The first tile's window end is its full window width, tw/mw*sw.width,
                    // reduced by the fraction xOff/tw already scrolled off. u1 is then moved back
                    // by the same amount so the loop's tiles line up after it.
                    u2 = sw.left + ((tw/mw)*sw.width) - (xOff/tw)*(tw/mw)*(sw.width);
                    float increment = tw/r;
                    tex.drawFromTo(sb, x1 + xOff, y1 + yOff, x2, y2, u1, sw.top+sw.height, u2, sw.top);
                    u1 = u1 - ((xOff/tw)*((tw/mw)*sw.width));
                    // repeat the texture until the window is filled
                    while(u2 < target) {
                        u1+= increment;
                        u2+= increment;
                        if (u2 > target) {
                            // Trimming example: if only half an increment remains before target,
                            // x2 becomes x1 + tw/2, so half of the texture fills the last half
                            // tile. u2 then equals target and the loop ends.
                            x2 -= tw - ((target-u1)/increment)*tw;
                            u2 = target;
                        }

                        tex.drawFromTo(sb, x1, y1 + yOff, x2, y2 + yOff, u1, sw.top+sw.height, u2, sw.top);
                    }

                }
                break;

            case UP:
            case DOWN:
                if (direction == Direction.UP) {
                    // yOff is the vertical counterpart of xOff: the texture height scaled by
                    // progress, with its sign flipped. DOWN runs the same sweep in reverse.
                    yOff = -pctComplete*tex.glHeight;
                }
                else {
                    yOff = -(1-pctComplete)*tex.glHeight;
                }

                if (biggerThanWindow) {
                    // This is the same split as the horizontal case. Where the shifted end passes
                    // glBot it is clamped, the first draw fills the window fraction ratio, and the
                    // second draws from y1 into the remaining part of the window.
                    float newY2 = y2 + yOff;
                    float newV2 = sw.top + sw.height;
                    // part past the texture's bottom edge wraps around to its top edge
                    if (newY2 > tex.glBot) {
                        newY2 = Math.min(tex.glBot, newY2);
                        float ratio = (newY2-(y1+yOff))/((y2+yOff)-(y1+yOff));
                        newV2 = sw.top + sw.height * ratio;
                        float rest = (sw.top+sw.height)-newV2;
                        tex.drawFromTo(sb, x1 + xOff, y1 + yOff, x2 + xOff, newY2, sw.left, newV2, sw.left+sw.width, sw.top);
                        newY2 = y1 + (rest/sw.height*mh);
                        tex.drawFromTo(sb, x1 + xOff, y1, x2 + xOff, newY2, sw.left, sw.top+sw.height, sw.left+sw.width, newV2);
                    }
                    else {
                        tex.drawFromTo(sb, x1 + xOff, y1 + yOff, x2 + xOff, newY2, sw.left, newV2, sw.left+sw.width, sw.top);
                    }
                }
                else {
                    float v1 = sw.top + sw.height; //user coordinates to be displayed
                    float v2 = sw.top;
                    float th = Math.abs(tex.glHeight); // y difference of texture cord use to draw texture
                    float target = v1;
                    y2 = tex.glBot;
                    // Window end of the first tile, shortened by the fraction yOff/th already
                    // scrolled. v2 is then moved by the same amount so that later tiles of height
                    // increment follow on.
                    v1 = sw.top + (th/mh)*sw.height - (yOff/th)*(th/mh)*sw.height;
                    float increment = th/r;
                    tex.drawFromTo(sb, x1 + xOff, y1 + yOff, x2 + xOff, y2, sw.left, v1, sw.left+sw.width, v2);
                    v2 = v2 - ((yOff/th)*((th/mh)*sw.height));
                    // repeat the texture until the window is filled
                    while(v1 < target) {
                        v2+= increment;
                        v1+= increment;
                        if (v1 > target) {
                            // Trims the last tile's texture height in proportion to the window
                            // room left before target, as in the horizontal loop.
                            y2 -= th - ((target-v2)/increment)*th;
                            v1 = target;
                        }
                        tex.drawFromTo(sb, x1 + xOff, y1, x2 + xOff, y2, sw.left, v1, sw.left+sw.width, v2);
                    }
                }

                break;
        }
    }

    public void scroll(MySpriteBatcher sb, Atlas tex, Direction direction, int scrollTime, long startTime, long currentTime) {

		float framePos = (float)(currentTime - startTime)%scrollTime;
		float pctComplete = framePos/scrollTime;

		switch(direction) {
            case LEFT:
			     // The tile start is cast to int so tiles move in whole units. Over a period it
			     // goes from 0 back to one tile width to the left, and tiles are added one
			     // drawWidth apart until the drawn span reaches widthToDraw.
			     float pos = (int)(-pctComplete*tex.drawWidth);
                 float amtDrawn = pos;

                 float widthToDraw;
                 // A negative mOffsetX moves every tile left, so coverage is extended by that
                 // amount: a 480-wide view with offset -100 is tiled up to 580.
                 if (mOffsetX < 0) {
                     widthToDraw = (mViewWidth-mOffsetX);
                 }
                 else {
                     widthToDraw = mViewWidth;
                 }

                 while((amtDrawn) < widthToDraw) {
                 	tex.draw(sb, pos+mOffsetX+tex.drawOffsetX, tex.drawOffsetY+mOffsetY);
                 	pos += tex.drawWidth;
                 	amtDrawn += tex.drawWidth;
                 }

                 break;
            case RIGHT:
                 // RIGHT starts one tile to the left and moves right, from -drawWidth toward 0, so
                 // the view's left edge stays covered as the tiles move.
                 pos = (int)(pctComplete*tex.drawWidth) - tex.drawWidth;
                 amtDrawn = pos;

                 if (mOffsetX < 0) {
                     widthToDraw = (mViewWidth-mOffsetX);
                 }
                 else {
                     widthToDraw = mViewWidth;
                 }

                 while(amtDrawn < widthToDraw) {
                 	tex.draw(sb, pos+mOffsetX+tex.drawOffsetX, tex.drawOffsetY+mOffsetY);
                 	pos += tex.drawWidth;
                 	amtDrawn += tex.drawWidth;
                 }

                 break;
            case UP:
                pos =  pctComplete*-tex.drawHeight;
                amtDrawn = pos;

                // The vertical loops run one extra tile height past mViewHeight so the shifted
                // column leaves no gap at the far end. amtDrawn advances by the absolute height,
                // while pos follows its sign.
                while((amtDrawn) < (mViewHeight + tex.drawHeight)) {
                	tex.draw(sb, tex.drawOffsetX + mOffsetX, tex.drawOffsetY+mOffsetY+pos);
                	amtDrawn += Math.abs(tex.drawHeight);
                	pos += tex.drawHeight;
                }

                break;
            case DOWN:
                pos = (1-pctComplete)*-tex.drawHeight;
                amtDrawn = pos;

                while(amtDrawn < mViewHeight + tex.drawHeight) {
                	tex.draw(sb, tex.drawOffsetX + mOffsetX, tex.drawOffsetY+mOffsetY+pos);
                	amtDrawn += Math.abs(tex.drawHeight);
                	pos += tex.drawHeight;
                }

                break;

            case NONE_FILL_RIGHT:
                // NONE_FILL_RIGHT tiles from 0 with no motion, using the same widened width for a
                // negative offset.
                amtDrawn = 0;

                if (mOffsetX < 0) {
                    widthToDraw = (mViewWidth-mOffsetX);
                }
                else {
                    widthToDraw = mViewWidth;
                }

                while(amtDrawn < widthToDraw) {
                	tex.draw(sb, amtDrawn+mOffsetX+tex.drawOffsetX, tex.drawOffsetY+mOffsetY);
                	amtDrawn += tex.drawWidth;
                }

            	break;

            case NONE_FILL_UP:
                amtDrawn = 0;

                // NONE_FILL_UP is the still, vertical version: it stacks tiles from 0 to one
                // height past the view.
                while(amtDrawn < (mViewHeight + tex.drawHeight)) {
                	tex.draw(sb, tex.drawOffsetX + mOffsetX, amtDrawn+tex.drawOffsetY+mOffsetY);
                	amtDrawn += tex.drawHeight;
                }

            	break;
        }
    }

}
