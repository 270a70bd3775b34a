/*
 * Turns a sequence of SVG-style path commands into drawing calls on an android.graphics.Path.
 * toPath walks the nodes in order and carries three points from node to node in a six-float array:
 * the current point, the last control point and the start of the current subpath. It reads each
 * node's params in fixed-size groups chosen by the command letter. Elliptical arcs go through
 * drawArc, which maps the endpoints onto a unit circle, finds the center and emits a run of cubic
 * Beziers. The previous command letter decides whether smooth curves reflect the last control
 * point.
 */
package app.core;

import android.graphics.Path;
import android.util.Log;

public final class PathDataNode {
    /**
     * Read by toPath in groups whose size depends on command; for a drawing command, a length that
     * is not a multiple of that size makes the last group read past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    public float[] params;
    /**
     * Uppercase letters take absolute coordinates and lowercase ones relative coordinates; a
     * letter with no case in toPath draws nothing.
     */
    public char command;

    // Approximates an elliptical arc between two points with cubic Bezier segments.
    public static void drawArc(Path path, float x0, float y0, float x1, float y1, float radiusX, float radiusY,
            float rotationDegrees, boolean largeArc, boolean sweepPositive) {
        double rotation = Math.toRadians(rotationDegrees);
        double cosRotation = Math.cos(rotation);
        double sinRotation = Math.sin(rotation);
        double startX = x0;
        double startY = y0;
        double rx = radiusX;
        // Both endpoints are rotated by minus the ellipse rotation and divided by the radii, so in
        // this unit space the ellipse becomes the unit circle and its center follows from plain
        // circle geometry.
        double unitX0 = (startY * sinRotation + startX * cosRotation) / rx;
        double ry = radiusY;
        double unitY0 = (startY * cosRotation + -x0 * sinRotation) / ry;
        double targetY = y1;
        double unitX1 = (targetY * sinRotation + x1 * cosRotation) / rx;
        double unitY1 = (targetY * cosRotation + -x1 * sinRotation) / ry;
        double deltaX = unitX0 - unitX1;
        double deltaY = unitY0 - unitY1;
        double midX = (unitX0 + unitX1) / 2.0;
        double midY = (unitY0 + unitY1) / 2.0;
        // Squared chord length in unit space; zero means the two points give no defined center, so
        // nothing is drawn.
        double distanceSquared = deltaY * deltaY + deltaX * deltaX;
        if (distanceSquared == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // On a unit circle the chord midpoint lies sqrt(1 - d²/4) from the center, and this value
        // is that distance squared divided by d², so the offset below has exactly that length; a
        // negative value means the chord is longer than the diameter 2.
        double discriminant = 1.0 / distanceSquared - 0.25;
        if (discriminant < 0.0) {
            Log.w("PathParser", "Points are too far apart " + distanceSquared);
            // The radii grow by d / 1.99999, so in the new unit space the chord is just under 2
            // and the retry finds a real center; for example d = 3 gives a scale of about
            // 1.500008.
            float scale = (float) (Math.sqrt(distanceSquared) / 1.99999);
            drawArc(path, x0, y0, x1, y1, radiusX * scale, radiusY * scale, rotationDegrees, largeArc, sweepPositive);
            return;
        }
        double root = Math.sqrt(discriminant);
        double offsetX = deltaX * root;
        double offsetY = root * deltaY;
        double centerX;
        double centerY;
        // (offsetY, -offsetX) is perpendicular to the chord, and the two flags pick which of the
        // two possible centers is used; flipping either flag moves the center to the other side.
        if (largeArc == sweepPositive) {
            centerX = midX - offsetY;
            centerY = midY + offsetX;
        } else {
            centerX = midX + offsetY;
            centerY = midY - offsetX;
        }
        // Angles are measured in unit space from the center to each endpoint, so the raw
        // difference lies between -2π and 2π.
        double startAngle = Math.atan2(unitY0 - centerY, unitX0 - centerX);
        double sweepAngle = Math.atan2(unitY1 - centerY, unitX1 - centerX) - startAngle;
        // A full turn is added or removed when the sweep's sign disagrees with the flag; for
        // example, a positive flag with a raw difference of -π/2 becomes 3π/2.
        if (sweepPositive != sweepAngle >= 0.0) {
            if (sweepAngle > 0.0) {
                sweepAngle -= 6.283185307179586;
            } else {
                sweepAngle += 6.283185307179586;
            }
        }
        // Moves the center back to path space by scaling with the radii and then rotating by the
        // ellipse rotation, the reverse of the mapping above.
        double scaledCenterX = centerX * rx;
        double scaledCenterY = centerY * ry;
        double arcCenterX = scaledCenterX * cosRotation - scaledCenterY * sinRotation;
        double arcCenterY = scaledCenterY * cosRotation + scaledCenterX * sinRotation;
        // Each cubic spans at most π/4 (45 degrees): a sweep of 3π/2 gives ceil(6) = 6 segments. A
        // zero sweep gives no segments, so nothing is drawn.
        int segments = (int) Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793));
        double cosTheta = Math.cos(rotation);
        double sinTheta = Math.sin(rotation);
        double cosStart = Math.cos(startAngle);
        double sinStart = Math.sin(startAngle);
        double negRx = -rx;
        double negRxCos = negRx * cosTheta;
        double rySin = ry * sinTheta;
        // Derivative of the parametric ellipse with respect to the angle at the segment start,
        // i.e. its tangent; each pass hands its end tangent on as the next start tangent.
        double derivativeX = negRxCos * sinStart - rySin * cosStart;
        double negRxSin = negRx * sinTheta;
        double ryCos = ry * cosTheta;
        double derivativeY = cosStart * ryCos + sinStart * negRxSin;
        double angleStep = sweepAngle / segments;
        int segment = 0;
        while (segment < segments) {
            double angle = startAngle + angleStep;
            double sinAngle = Math.sin(angle);
            double cosAngle = Math.cos(angle);
            // End point of this segment on the ellipse around the path-space center, at an angle
            // one equal step further on.
            double pointX = rx * cosTheta * cosAngle + arcCenterX - rySin * sinAngle;
            double pointY = ryCos * sinAngle + (rx * sinTheta * cosAngle + arcCenterY);
            double endDerivativeX = negRxCos * sinAngle - rySin * cosAngle;
            double endDerivativeY = cosAngle * ryCos + sinAngle * negRxSin;
            double angleDelta = angle - startAngle;
            double tan = Math.tan(angleDelta / 2.0);
            double sinDelta = Math.sin(angleDelta);
            // Distance along the tangents to the two control points, from the step angle; for a
            // step of π/4, tan(π/8) ≈ 0.4142 gives sqrt(3·0.1716 + 4) ≈ 2.1248, and (2.1248 −
            // 1)·0.7071/3 ≈ 0.2651.
            double controlFactor = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
            path.rLineTo(0.0F, 0.0F);
            // The first control point leaves the start along the start tangent and the second
            // approaches the end against the end tangent; the first segment starts at the given
            // x0, y0 rather than at a recomputed point.
            path.cubicTo((float) (derivativeX * controlFactor + startX), (float) (derivativeY * controlFactor + startY),
                    (float) (pointX - controlFactor * endDerivativeX), (float) (pointY - controlFactor * endDerivativeY),
                    (float) pointX, (float) pointY);
            segment++;
            // The end of this segment becomes the start of the next, so consecutive cubics share
            // points and tangents.
            startAngle = angle;
            derivativeY = endDerivativeY;
            derivativeX = endDerivativeX;
            startX = pointX;
            startY = pointY;
        }
    }

    // Replays the SVG path commands of the nodes onto the given path.
    public static void toPath(PathDataNode[] nodes, Path path) {
        // Holds current x, y, last control x, y and subpath start x, y between nodes; because it
        // starts at zero, a leading relative command is measured from the origin.
        float[] current = new float[6];
        // Starting as 'm' means a smooth curve at the very start has no earlier control point to
        // reflect.
        char previousCommand = 'm';
        for (int index = 0; index < nodes.length; index++) {
            PathDataNode node = nodes[index];
            char command = node.command;
            float[] params = node.params;
            float currentX = current[0];
            float currentY = current[1];
            float controlX = current[2];
            float controlY = current[3];
            float subpathStartX = current[4];
            float subpathStartY = current[5];
            int step;
            // Number of params per repetition: 7 for arcs, 6 for cubics, 1 for horizontal and
            // vertical lines, 4 for quadratics and smooth cubics, and 2 for everything else.
            switch (command) {
                case 'A':
                case 'a':
                    step = 7;
                    break;
                case 'C':
                case 'c':
                    step = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    step = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    step = 4;
                    break;
                case 'Z':
                case 'z':
                    // Closes the contour and moves back to the subpath start so the next relative
                    // command is measured from there, with the control point reset to that point;
                    // it then falls into step 2, and any Z params are skipped without drawing.
                    path.close();
                    path.moveTo(subpathStartX, subpathStartY);
                    currentX = subpathStartX;
                    controlX = currentX;
                    currentY = subpathStartY;
                    controlY = currentY;
                    // falls through
                default:
                    step = 2;
                    break;
            }
            // A node may hold several groups; for example an 'L' node with four params draws two
            // lines, from params 0-1 and then 2-3.
            for (int k = 0; k < params.length; k += step) {
                switch (command) {
                    case 'A': {
                        // Arc params in order: radius x, radius y, rotation in degrees, large-arc
                        // flag, sweep flag, end x, end y; any nonzero flag counts as true.
                        drawArc(path, currentX, currentY, params[k + 5], params[k + 6], params[k], params[k + 1],
                                params[k + 2], params[k + 3] != 0.0F, params[k + 4] != 0.0F);
                        currentX = params[k + 5];
                        currentY = params[k + 6];
                        // An arc leaves no control point to mirror, so it collapses onto the end
                        // point.
                        controlY = currentY;
                        controlX = currentX;
                        break;
                    }
                    case 'C': {
                        path.cubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4], params[k + 5]);
                        currentX = params[k + 4];
                        currentY = params[k + 5];
                        // The second control point is kept so a following S or s can reflect it.
                        controlX = params[k + 2];
                        controlY = params[k + 3];
                        break;
                    }
                    case 'H': {
                        path.lineTo(params[k], currentY);
                        currentX = params[k];
                        break;
                    }
                    case 'Q': {
                        path.quadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                        controlX = params[k];
                        controlY = params[k + 1];
                        currentX = params[k + 2];
                        currentY = params[k + 3];
                        break;
                    }
                    case 'V': {
                        path.lineTo(currentX, params[k]);
                        currentY = params[k];
                        break;
                    }
                    case 'a': {
                        drawArc(path, currentX, currentY, params[k + 5] + currentX, params[k + 6] + currentY, params[k],
                                params[k + 1], params[k + 2], params[k + 3] != 0.0F, params[k + 4] != 0.0F);
                        currentX += params[k + 5];
                        currentY += params[k + 6];
                        controlY = currentY;
                        controlX = currentX;
                        break;
                    }
                    case 'c': {
                        path.rCubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4], params[k + 5]);
                        // The control point is stored in absolute terms from the old current
                        // point, so these lines must stay before current is advanced.
                        controlX = currentX + params[k + 2];
                        controlY = currentY + params[k + 3];
                        currentX += params[k + 4];
                        currentY = params[k + 5] + currentY;
                        break;
                    }
                    case 'h': {
                        path.rLineTo(params[k], 0.0F);
                        currentX += params[k];
                        break;
                    }
                    case 'q': {
                        path.rQuadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                        controlX = currentX + params[k];
                        controlY = params[k + 1] + currentY;
                        currentX += params[k + 2];
                        currentY += params[k + 3];
                        break;
                    }
                    case 'v': {
                        path.rLineTo(0.0F, params[k]);
                        currentY += params[k];
                        break;
                    }
                    case 'L': {
                        path.lineTo(params[k], params[k + 1]);
                        currentX = params[k];
                        currentY = params[k + 1];
                        break;
                    }
                    case 'M': {
                        currentX = params[k];
                        currentY = params[k + 1];
                        // Only the first pair of an M moves the pen and marks the subpath start;
                        // later pairs in the same node are drawn as lines.
                        if (k > 0) {
                            path.lineTo(currentX, currentY);
                        } else {
                            path.moveTo(currentX, currentY);
                            subpathStartY = currentY;
                            subpathStartX = currentX;
                        }
                        break;
                    }
                    case 'S': {
                        // Reflects the previous cubic control point.
                        if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C'
                                || previousCommand == 'S') {
                            // After a cubic, the first control point mirrors the last one about
                            // the current point, e.g. current (10, 10) and control (6, 8) give
                            // (14, 12); otherwise it is the current point itself. currentX and
                            // currentY hold it only until they are reassigned below.
                            currentY = currentY * 2.0F - controlY;
                            currentX = currentX * 2.0F - controlX;
                        }
                        path.cubicTo(currentX, currentY, params[k], params[k + 1], params[k + 2], params[k + 3]);
                        controlX = params[k];
                        controlY = params[k + 1];
                        currentX = params[k + 2];
                        currentY = params[k + 3];
                        break;
                    }
                    case 'T': {
                        // Reflects the previous quadratic control point.
                        if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                                && previousCommand != 'T') {
                            // With no quadratic before it, the control point equals the current
                            // point, so the curve comes out as a straight line.
                            controlX = currentX;
                            controlY = currentY;
                        } else {
                            controlX = currentX * 2.0F - controlX;
                            controlY = currentY * 2.0F - controlY;
                        }
                        path.quadTo(controlX, controlY, params[k], params[k + 1]);
                        currentX = params[k];
                        currentY = params[k + 1];
                        break;
                    }
                    case 'l': {
                        path.rLineTo(params[k], params[k + 1]);
                        currentX += params[k];
                        currentY += params[k + 1];
                        break;
                    }
                    case 'm': {
                        float dx = params[k];
                        currentX += dx;
                        float dy = params[k + 1];
                        currentY += dy;
                        if (k > 0) {
                            path.rLineTo(dx, dy);
                        } else {
                            path.rMoveTo(dx, dy);
                            subpathStartY = currentY;
                            subpathStartX = currentX;
                        }
                        break;
                    }
                    case 's': {
                        float reflectedX;
                        float reflectedY;
                        // Relative form of the reflection: the vector from the last control point
                        // to the current point, or zero when the previous command was not a cubic.
                        if (previousCommand != 'c' && previousCommand != 's' && previousCommand != 'C'
                                && previousCommand != 'S') {
                            reflectedX = 0.0F;
                            reflectedY = 0.0F;
                        } else {
                            reflectedY = currentY - controlY;
                            reflectedX = currentX - controlX;
                        }
                        path.rCubicTo(reflectedX, reflectedY, params[k], params[k + 1], params[k + 2], params[k + 3]);
                        controlX = currentX + params[k];
                        controlY = currentY + params[k + 1];
                        currentX += params[k + 2];
                        currentY = params[k + 3] + currentY;
                        break;
                    }
                    case 't': {
                        float reflectedY;
                        float reflectedX;
                        if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                                && previousCommand != 'T') {
                            reflectedY = 0.0F;
                            reflectedX = 0.0F;
                        } else {
                            reflectedX = currentX - controlX;
                            reflectedY = currentY - controlY;
                        }
                        path.rQuadTo(reflectedX, reflectedY, params[k], params[k + 1]);
                        // The reflected control point is stored in absolute terms so a following t
                        // or T can mirror it again.
                        controlX = reflectedX + currentX;
                        controlY = reflectedY + currentY;
                        currentX += params[k];
                        currentY += params[k + 1];
                        break;
                    }
                    default:
                        break;
                }
                // Updated after each group, so the second group of a repeated S or T sees its own
                // letter and reflects.
                previousCommand = command;
            }
            current[0] = currentX;
            current[1] = currentY;
            current[2] = controlX;
            current[3] = controlY;
            current[4] = subpathStartX;
            current[5] = subpathStartY;
            // Set again after the loop, so a node with empty params, such as Z, still counts as
            // the previous command.
            previousCommand = nodes[index].command;
        }
    }
}
