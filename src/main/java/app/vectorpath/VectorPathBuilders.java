/*
 * Assembles Compose vector path data from straight line segments, with each helper issuing a fixed
 * run of absolute and relative line commands on a PathBuilder. Helpers that return a PathBuilder
 * create one and call moveTo first, and helpers that take a builder append to its current subpath.
 * Every helper that returns a List closes the subpath and hands back the builder's accumulated
 * nodes. A multi-step shape is built on one builder by one creating call, any number of appending
 * calls and one finishing call, in that order, because every relative offset counts from the point
 * the previous command left.
 */
package app.vectorpath;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

/**
 * Has no fields, so each method touches only the builder it creates or receives, and separate
 * shapes can be built side by side.
 */
public abstract class VectorPathBuilders {
    /**
     * Draws a closed four-sided outline in a single call and returns its nodes. For example, start
     * (2,3) with dx 10, dy 5 and x 2 visits (12,3), (12,8) and (2,8), then close returns to (2,3);
     * the outline is an axis-aligned rectangle only when x equals startX.
     */
    public static List createClosedRelativePath(float startX, float startY, float dx, float dy, float x) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Starts with a horizontal run to absolute x, then a free diagonal to (lineX, lineY), and
     * leaves the subpath open for appending.
     */
    public static PathBuilder createHorizontalLinePath(float startX, float startY, float x, float lineX, float lineY) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.lineTo(lineX, lineY);
        return pathBuilder;
    }

    /**
     * Adds a relative horizontal step, a relative vertical step and an absolute horizontal run,
     * then closes the subpath without returning nodes, so another subpath or a finishing call can
     * follow.
     */
    public static void appendRelativeCornerClose(PathBuilder pathBuilder, float dx, float dy, float x) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
    }

    /**
     * All four steps stay open; x and y are absolute, while dy and dx are offsets from the point
     * reached just before each of them.
     */
    public static void appendAlternatingPath(PathBuilder pathBuilder, float x, float dy, float dx, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
    }

    /**
     * Traces three sides of a box from (startX, startY): by dy1, then dx, then dy2. With dy2 equal
     * to -dy1 the end lies level with the start; for example, start (0,0) with 4, 6 and -4 ends at
     * (6,0).
     */
    public static PathBuilder createVerticalRelativeRectangle(float startX, float startY, float dy1, float dx, float dy2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy2);
        return pathBuilder;
    }

    /**
     * The middle run is absolute, so its length depends on where the preceding command left the
     * current point.
     */
    public static void appendVerticalHorizontalRelative(PathBuilder pathBuilder, float dy1, float x, float dy2) {
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy2);
    }

    /**
     * Issues the same four commands as appendAlternatingPath, then adds close and returns the node
     * list, so it can end a shape built with the other helpers.
     */
    public static List finishMixedPath(PathBuilder pathBuilder, float x, float dy, float dx, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Ends with a relative diagonal of (dx2, dy) measured from the point on line y, and leaves the
     * subpath open.
     */
    public static void appendHorizontalVerticalLine(PathBuilder pathBuilder, float dx1, float y, float dx2, float dy) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineTo(y);
        pathBuilder.lineToRelative(dx2, dy);
    }

    /**
     * Despite its append name, this ends the shape like the finish helpers: the subpath is closed
     * and the builder's nodes are returned.
     */
    public static List appendRelativeHorizontalLine(PathBuilder pathBuilder, float dx1, float dx2, float dy) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.lineToRelative(dx2, dy);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Closes the subpath after a relative diagonal and a horizontal step but returns nothing, so
     * the nodes must still be collected by a later finishing call.
     */
    public static void appendLineRelativeClose(PathBuilder pathBuilder, float dx1, float dy, float dx2) {
        pathBuilder.lineToRelative(dx1, dy);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.close();
    }

    /**
     * Goes to absolute y, then makes two relative steps; for example, start (1,1) with y 5, dx 3
     * and dy -4 passes (1,5) and ends at (4,1).
     */
    public static PathBuilder createVerticalFirstPath(float startX, float startY, float y, float dx, float dy) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        return pathBuilder;
    }

    public static void appendRelativeAlternatingPath(PathBuilder pathBuilder, float dx1, float dy, float dx2, float y) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.verticalLineTo(y);
    }

    /**
     * Makes four relative steps; for example, 4, 6, -4 and -6 come back to the point they began
     * from, so close adds a visible edge only when that point is not the subpath start.
     */
    public static void appendVerticalFirstClosedRectangle(PathBuilder pathBuilder, float dy1, float dx1, float dy2, float dx2) {
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.close();
    }

    /**
     * Unlike createVerticalFirstPath, both vertical moves here are absolute, so the path ends
     * exactly on line y2 whatever dx is.
     */
    public static PathBuilder createVerticalRelativePath(float startX, float startY, float y1, float dx, float y2) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineTo(y1);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y2);
        return pathBuilder;
    }

    public static void appendVerticalRelativeHorizontal(PathBuilder pathBuilder, float y1, float dx, float y2, float x) {
        pathBuilder.verticalLineTo(y1);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y2);
        pathBuilder.horizontalLineTo(x);
    }

    public static void appendHorizontalVerticalHorizontal(PathBuilder pathBuilder, float dx1, float y, float dx2) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx2);
    }

    public static void appendAbsoluteCornerRelative(PathBuilder pathBuilder, float x, float y, float dx, float dy) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
    }

    public static void appendVerticalHorizontalMixed(PathBuilder pathBuilder, float dy1, float x, float dy2, float dx) {
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.horizontalLineToRelative(dx);
    }

    public static PathBuilder createRelativeHorizontalPath(float startX, float startY, float dx, float y, float x) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineTo(y);
        pathBuilder.horizontalLineTo(x);
        return pathBuilder;
    }

    public static void appendHorizontalVerticalAbsolute(PathBuilder pathBuilder, float x1, float y1, float x2, float y2) {
        pathBuilder.horizontalLineTo(x1);
        pathBuilder.verticalLineTo(y1);
        pathBuilder.horizontalLineTo(x2);
        pathBuilder.verticalLineTo(y2);
    }

    /**
     * The last explicit segment is an absolute diagonal to (x, y), so the closing edge runs from
     * (x, y) back to the subpath start.
     */
    public static List finishRelativeLineClose(PathBuilder pathBuilder, float dy, float dx, float x, float y) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static PathBuilder createHorizontalVerticalPath(float startX, float startY, float x, float y) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineTo(y);
        return pathBuilder;
    }

    public static void appendHorizontalFirstClosedRectangle(PathBuilder pathBuilder, float dx1, float dy1, float dx2, float dy2) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
    }

    public static PathBuilder createVerticalLinePath(float startX, float startY, float y, float lineX, float lineY) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.verticalLineTo(y);
        pathBuilder.lineTo(lineX, lineY);
        return pathBuilder;
    }

    public static List finishRelativeRectangle(PathBuilder pathBuilder, float dx1, float dy1, float dx2, float dy2) {
        pathBuilder.horizontalLineToRelative(dx1);
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineToRelative(dx2);
        pathBuilder.verticalLineToRelative(dy2);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Closes the current subpath first, then opens a new one at (moveX, moveY); this is how a
     * single node list comes to carry several separate outlines.
     */
    public static void appendCloseMoveVertical(PathBuilder pathBuilder, float moveX, float moveY, float dy, float x) {
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(x);
    }

    public static List finishVerticalHorizontal(PathBuilder pathBuilder, float dy, float x) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    public static void appendVerticalLineClose(PathBuilder pathBuilder, float dy, float x, float y) {
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.lineTo(x, y);
        pathBuilder.close();
    }

    /**
     * Ends the current subpath with an absolute horizontal run and close, then starts the next
     * subpath at (moveX, moveY) and runs vertically to absolute y.
     */
    public static void appendHorizontalCloseMove(PathBuilder pathBuilder, float x, float moveX, float moveY, float y) {
        pathBuilder.horizontalLineTo(x);
        pathBuilder.close();
        pathBuilder.moveTo(moveX, moveY);
        pathBuilder.verticalLineTo(y);
    }

    public static void appendRelativeWithAbsoluteHorizontal(PathBuilder pathBuilder, float dx, float dy1, float x, float dy2) {
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy1);
        pathBuilder.horizontalLineTo(x);
        pathBuilder.verticalLineToRelative(dy2);
    }
}
