/*
 * Draws a tree of vector nodes onto a canvas, scaling from viewport units to the requested pixel
 * size, and holds the root's size, viewport, alpha and name. drawGroup walks a group's children in
 * order. Nested c80 nodes recurse with the accumulated matrix, a80 nodes intersect the canvas
 * clip, and other e80 nodes are trimmed, filled and stroked. The two paths, both paints and the
 * PathMeasure are scratch objects reused across draws; the paints and the measure are created on
 * first need. The copy constructor duplicates the group tree and paths and registers the new
 * renderer in its own name map.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import app.core.HR;
import app.core.a80;
import app.core.ay;
import app.core.b80;
import app.core.c80;
import app.core.d80;
import app.core.e1;
import app.core.e80;
import app.core.i80;

public final class VectorRoot {
    public static final Matrix sharedMatrix = new Matrix();
    public final Matrix renderMatrix = new Matrix();
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    public float viewportWidth = 0.0f;
    public float viewportHeight = 0.0f;
    public int rootAlpha = 255;
    public String rootName = null;
    public Boolean autoMirrored = null;
    public final e1 pathsByName = new e1();
    public final c80 rootGroup;
    public final Path fillPath;
    public final Path strokePath;
    /**
     * pathMeasure, fillPaint and strokePaint start null and drawGroup creates them when first
     * needed.
     */
    public PathMeasure pathMeasure;
    public Paint fillPaint;
    public Paint strokePaint;

    public VectorRoot() {
        rootGroup = new c80();
        fillPath = new Path();
        strokePath = new Path();
    }

    // Draws the group's children: nested groups recursively, clip paths into the canvas clip,
    // other paths filled and stroked
    public final void drawGroup(c80 group, Matrix parentMatrix, Canvas canvas, int renderWidth, int renderHeight) {
        // Calculate scales here to handle different aspect ratios (Width vs Height)
        float scaleX = (float) renderWidth / this.viewportWidth;
        // Viewport sizes must be nonzero before drawing; with the default 0 these float divisions
        // give Infinity or NaN. Example: a 24x24 viewport drawn at 48x72 gives scaleX 2 and scaleY
        // 3.
        float scaleY = (float) renderHeight / this.viewportHeight;

        // group.aa is overwritten with the parent matrix and then pre-concatenated with group.aj,
        // so it holds the accumulated transform; nested groups receive it as their parent matrix.
        group.aa.set(parentMatrix);
        Matrix currentMatrix = group.aa;
        currentMatrix.preConcat(group.aj);

        // The save here and the restore after the loop confine a clip-path child's clip to the
        // siblings after it and their descendants.
        canvas.save();
        int i = 0;
        while (i < group.ab.size()) {
            d80 node = (d80) group.ab.get(i);
            if (node instanceof c80) {
                drawGroup((c80) node, currentMatrix, canvas, renderWidth, renderHeight);
            } else if (node instanceof e80) {
                e80 pathNode = (e80) node;
                // Apply scaleX and scaleY to the matrix for precise aspect ratio rendering
                Matrix matrix = this.renderMatrix;
                // Group transform first, then postScale maps viewport units to pixels;
                // renderMatrix is reused for every path.
                matrix.set(currentMatrix);
                matrix.postScale(scaleX, scaleY);

                // Use the smaller scale for stroke width to ensure lines don't become too thick
                float strokeScale = Math.min(scaleX, scaleY);

                // Calculate stroke scale based on the transformation matrix
                // Uses unit vectors (0,1) and (1,0) transformed by the matrix to detect skew and scale
                float crossX = 0f, crossY = 1f, dirX = 1f, dirY = 0f;
                float[] unitVec = {crossX, crossY, dirX, dirY};
                // mapVectors ignores translation, and the render scale is not applied yet, so only
                // the group's rotation, scale and skew count here.
                currentMatrix.mapVectors(unitVec);

                float lenCross = (float) Math.hypot(unitVec[0], unitVec[1]);
                float lenDir = (float) Math.hypot(unitVec[2], unitVec[3]);
                // Cross product of the mapped vectors, which is the transform's area scale:
                // identity gives -1, and a 2x3 scale maps to (0,3) and (2,0), giving -6.
                float detScale = unitVec[0] * unitVec[3] - unitVec[1] * unitVec[2];

                // Select the maximum influence factor and handle potential zero-width outline
                float strokeFactor = Math.max(lenCross, lenDir);
                // Area divided by the longer mapped axis: identity or pure rotation gives 1, and
                // the 2x3 scale gives 6 / 3 = 2, the smaller axis scale.
                float finalStrokeScale = strokeFactor > 0 ? (Math.abs(detScale) / strokeFactor) : 0;

                // A transform that collapses the plane gives 0, and the node is skipped entirely,
                // clip paths included.
                if (finalStrokeScale != 0) {
                    // Prepare Path data
                    Path path = this.fillPath;
                    // fillPath holds the node's untransformed geometry; it stays empty when
                    // pathNode.aa is null.
                    path.reset();
                    HR[] pathData = pathNode.aa;
                    if (pathData != null) {
                        HR.ab(pathData, path);
                    }
                    // strokePath receives the transformed copy, and both the fill and the stroke
                    // draw it.
                    Path workingPath = this.strokePath;
                    workingPath.reset();

                    if (pathNode instanceof a80) {
                        // ac chooses the fill rule: 0 gives non-zero winding, any other value
                        // even-odd.
                        workingPath.setFillType(pathNode.ac == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        workingPath.addPath(path, matrix);
                        // clipPath intersects with the current clip, so nested clips keep
                        // narrowing until restore.
                        canvas.clipPath(workingPath);
                    } else {
                        // Handle Path Trimming (0.0 to 1.0)
                        b80 fillData = (b80) pathNode;
                        float trimStart = fillData.aj;
                        float trimEnd = fillData.ak;
                        float trimOffset = fillData.al;
                        // Trimming runs only when the range is not the full 0 to 1, so untrimmed
                        // paths stay exactly as built.
                        if (trimStart != 0.0f || trimEnd != 1.0f) {
                            // The offset shifts both ends and % 1 wraps them back into range:
                            // start 0.6, end 0.9 and offset 0.2 give 0.8 and 0.1.
                            float start = (trimStart + trimOffset) % 1.0f;
                            float end = (trimEnd + trimOffset) % 1.0f;
                            if (this.pathMeasure == null) {
                                this.pathMeasure = new PathMeasure();
                            }
                            PathMeasure measure = this.pathMeasure;
                            measure.setPath(path, false);
                            float totalLength = measure.getLength();
                            float startPos = start * totalLength;
                            float endPos = end * totalLength;
                            path.reset();
                            // A wrapped range is drawn as two pieces, each opened with a moveTo;
                            // for length 100 the example takes 80 to 100, then 0 to 10.
                            if (startPos > endPos) {
                                measure.getSegment(startPos, totalLength, path, true);
                                measure.getSegment(0.0f, endPos, path, true);
                            } else {
                                measure.getSegment(startPos, endPos, path, true);
                            }
                            path.rLineTo(0.0f, 0.0f);
                        }

                        // Draw Fill
                        workingPath.addPath(path, matrix);
                        ay fillBrush = fillData.ag;
                        Shader fillShader = (Shader) fillBrush.ab;
                        // A color of 0 with no shader counts as no fill, and nothing is drawn for
                        // it.
                        boolean hasFill = fillShader != null || fillBrush.aa != 0;

                        if (hasFill) {
                            if (this.fillPaint == null) {
                                Paint fillPaint = new Paint(1);
                                this.fillPaint = fillPaint;
                                fillPaint.setStyle(Paint.Style.FILL);
                            }
                            Paint fillPaint = this.fillPaint;
                            Shader s = (Shader) fillBrush.ab;
                            if (s != null) {
                                // The gradient's local matrix follows the path matrix so it lines
                                // up with the drawn geometry; alpha becomes round(ai * 255), so
                                // 0.5 gives 128.
                                s.setLocalMatrix(matrix);
                                fillPaint.setShader(s);
                                fillPaint.setAlpha(Math.round(fillData.ai * 255.0f));
                            } else {
                                fillPaint.setShader(null);
                                // Paint alpha goes back to 255, so only the combined color alpha
                                // set below applies.
                                fillPaint.setAlpha(255);
                                // Multiply the color's own alpha by the fill alpha
                                int baseColor = fillBrush.aa;
                                float alphaVal = fillData.ai;
                                PorterDuff.Mode mode = i80.am;
                                // Truncated product: color alpha 128 with fill alpha 0.5 gives 64,
                                // so 0x80FF0000 becomes 0x40FF0000.
                                int finalAlpha = (int) (Color.alpha(baseColor) * alphaVal);
                                fillPaint.setColor((baseColor & 0xFFFFFF) | (finalAlpha << 24));
                            }
                            fillPaint.setColorFilter(null);
                            // Set after the path is added, since the fill rule belongs to the
                            // working path drawn next.
                            workingPath.setFillType(fillData.ac == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(workingPath, fillPaint);
                        }

                        // Draw Stroke
                        ay strokeBrush = fillData.ae;
                        Shader strokeShader = (Shader) strokeBrush.ab;
                        boolean hasStroke = strokeShader != null || strokeBrush.aa != 0;

                        if (hasStroke) {
                            if (this.strokePaint == null) {
                                Paint strokePaint = new Paint(1);
                                this.strokePaint = strokePaint;
                                strokePaint.setStyle(Paint.Style.STROKE);
                            }
                            Paint strokePaint = this.strokePaint;
                            Paint.Join join = fillData.an;
                            // A null join or cap keeps the shared paint's earlier setting, which
                            // may come from a previous path.
                            if (join != null) strokePaint.setStrokeJoin(join);
                            Paint.Cap cap = fillData.am;
                            if (cap != null) strokePaint.setStrokeCap(cap);
                            strokePaint.setStrokeMiter(fillData.ao);

                            Shader s = (Shader) strokeBrush.ab;
                            if (s != null) {
                                s.setLocalMatrix(matrix);
                                strokePaint.setShader(s);
                                strokePaint.setAlpha(Math.round(fillData.ah * 255.0f));
                            } else {
                                strokePaint.setShader(null);
                                strokePaint.setAlpha(255);
                                // Multiply the color's own alpha by the stroke alpha
                                int baseColor = strokeBrush.aa;
                                float alphaVal = fillData.ah;
                                PorterDuff.Mode mode = i80.am;
                                int finalAlpha = (int) (Color.alpha(baseColor) * alphaVal);
                                strokePaint.setColor((baseColor & 0xFFFFFF) | (finalAlpha << 24));
                            }
                            strokePaint.setColorFilter(null);
                            // Width times the transform factor times the smaller render scale:
                            // width 1 with a 2x3 group scale and a 48x72 render of a 24x24
                            // viewport gives 1 * 2 * 2 = 4px.
                            strokePaint.setStrokeWidth(fillData.af * (finalStrokeScale * strokeScale));
                            canvas.drawPath(workingPath, strokePaint);
                        }
                    }
                }
            }
            i++;
        }
        canvas.restore();
    }

    // Root alpha as a 0.0-1.0 float
    public float getAlpha() {
        // Divides the 0-255 root alpha by 255, so 255 reads as 1.0.
        return (float) getRootAlpha() / 255.0f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    // Stores a 0.0-1.0 float as a 0-255 root alpha
    public void setAlpha(float alpha) {
        // Truncates rather than rounds and does not clamp: 0.5 stores 127, which getAlpha reads
        // back as about 0.498.
        setRootAlpha((int) (alpha * 255.0f));
    }

    public void setRootAlpha(int alpha) {
        // No range check: values outside 0 to 255 are stored as given.
        this.rootAlpha = alpha;
    }

    // Copies another renderer's state and registers this renderer under its name
    public VectorRoot(VectorRoot root) {
        // pathsByName is already set by its field initializer, so the group copy can receive it.
        // The paints and the measure are not copied; drawGroup creates them again on first need.
        this.rootGroup = new c80(root.rootGroup, this.pathsByName);
        // Path(Path) copies the source contents, so later edits to either path do not reach the
        // other.
        this.fillPath = new Path(root.fillPath);
        this.strokePath = new Path(root.strokePath);
        this.baseWidth = root.baseWidth;
        this.baseHeight = root.baseHeight;
        this.viewportWidth = root.viewportWidth;
        this.viewportHeight = root.viewportHeight;
        this.rootAlpha = root.rootAlpha;
        this.rootName = root.rootName;
        String tempName = root.rootName;
        if (tempName != null) {
            // The new renderer itself is stored in its map under the root name; a null name skips
            // this.
            this.pathsByName.put(tempName, this);
        }
        this.autoMirrored = root.autoMirrored;
    }
}
