/*
 * A container widget that owns a list of child widgets and computes their positions and sizes by
 * building and solving one linear system, held in solver. solveLayout drives the work: it solves
 * nested containers first, then repeatedly recreates variables, adds constraints through
 * applyConstraints, solves, and reads values back. Between passes it grows or shrinks this
 * container. applyConstraints adds the container, then ConstraintContainer and PriorityWidget
 * children, then the rest, and finally the chains that addAnchorLink gathered. canMoveSide is a
 * separate path that tries to settle one axis through the LayoutGraph in measureState instead of
 * the solver.
 */
package app.core;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class WidgetContainer extends ConstraintWidget2 {
    public LayoutMeasurer background;
    public final Ov solver;
    public ArrayList children = new ArrayList();
    /**
     * Growable array of kind-0 entries recorded by addAnchorLink. startCount is the number of
     * slots in use, and solveLayout resets the count but keeps the array before each pass.
     */
    public ChainInfo[] startLinks;
    /**
     * Copied into each ChainInfo that addAnchorLink creates, so every entry records the flag's
     * value at the moment it was added.
     */
    public boolean dirty;
    public int focusOffset;
    public int startCount;
    public final Dispatcher helper;
    /**
     * Same as startLinks but for kind 1, counted by endCount.
     */
    public ChainInfo[] endLinks;
    /**
     * Bit set read by solveLayout, where bits 64 and 128 decide the solver's af flag. The default
     * 263 has neither bit set, so af starts false.
     */
    public int layoutFlags;
    public final LayoutGraph measureState;
    /**
     * Set by solveLayout only when it clamps a growing width back to the width the container had
     * on entry; shrunkVertically does the same for height. Both are cleared at the start of every
     * solve.
     */
    public boolean shrunkHorizontally;
    public boolean shrunkVertically;
    public int focusIndex;
    public int endCount;

    public WidgetContainer() {
        LayoutGraph pass;
        this.helper = new Dispatcher(this);
        this.background = null;
        this.dirty = false;
        this.solver = new Ov();
        this.startCount = 0;
        this.endCount = 0;
        this.endLinks = new ChainInfo[4];
        this.startLinks = new ChainInfo[4];
        this.layoutFlags = 263;
        this.shrunkHorizontally = false;
        this.shrunkVertically = false;
        // The measure graph points both container and root at this widget and starts with
        // rebuildNeeded and updateNeeded true; canMoveSide reads its runs list.
        pass = new LayoutGraph();
        pass.rebuildNeeded = true;
        pass.updateNeeded = true;
        pass.callback = null;
        pass.measurement = new Measurement();
        pass.groups = new ArrayList();
        pass.runs = new ArrayList();
        new ArrayList();
        pass.container = this;
        pass.root = this;
        this.measureState = pass;
    }

    @Override // app.core.ConstraintWidget2
    public final void reset() {
        this.solver.ar();
        this.focusIndex = 0;
        this.focusOffset = 0;
        this.children.clear();
        super.reset();
    }

    @Override // app.core.ConstraintWidget2
    public final void resetVariables(MediaStateManager nr) {
        // The superclass goes first, then each child in list order with the same argument;
        // syncState below follows the same order.
        super.resetVariables(nr);
        int size = this.children.size();
        for (int i2 = 0; i2 < size; i2++) {
            ((ConstraintWidget2) this.children.get(i2)).resetVariables(nr);
        }
    }

    @Override // app.core.ConstraintWidget2
    public final void syncState(boolean z, boolean z2) {
        super.syncState(z, z2);
        int size = this.children.size();
        for (int i2 = 0; i2 < size; i2++) {
            ((ConstraintWidget2) this.children.get(i2)).syncState(z, z2);
        }
    }

    /**
     * Appends a ChainInfo for the widget to the kind-0 or kind-1 array and ignores any other kind.
     * The array doubles before the write when count + 1 reaches its length. With four slots and
     * three in use, the fourth add grows the array to eight, so at least one slot is always free
     * after a write.
     */
    public final void addAnchorLink(ConstraintWidget2 constraintWidget2, int i2) {
        if (i2 == 0) {
            int i3 = this.startCount + 1;
            ChainInfo[] chainInfoArr = this.startLinks;
            if (i3 >= chainInfoArr.length) {
                this.startLinks = (ChainInfo[]) Arrays.copyOf(chainInfoArr, chainInfoArr.length * 2);
            }
            ChainInfo[] chainInfoArr2 = this.startLinks;
            int i4 = this.startCount;
            chainInfoArr2[i4] = new ChainInfo(constraintWidget2, 0, this.dirty);
            this.startCount = i4 + 1;
            return;
        }
        if (i2 == 1) {
            int i5 = this.endCount + 1;
            ChainInfo[] chainInfoArr3 = this.endLinks;
            if (i5 >= chainInfoArr3.length) {
                this.endLinks = (ChainInfo[]) Arrays.copyOf(chainInfoArr3, chainInfoArr3.length * 2);
            }
            ChainInfo[] chainInfoArr4 = this.endLinks;
            int i6 = this.endCount;
            chainInfoArr4[i6] = new ChainInfo(constraintWidget2, 1, this.dirty);
            this.endCount = i6 + 1;
        }
    }

    public final void applyConstraints(Ov linearSystem) {
        int i12;
        int i13;
        // The container's own constraints go in first. solveLayout calls this only after
        // createVariables has run on the container and every child.
        addToSystem(linearSystem);
        int size = this.children.size();
        boolean z = false;
        for (int i17 = 0; i17 < size; i17++) {
            ConstraintWidget2 constraintWidget2 = (ConstraintWidget2) this.children.get(i17);
            // Every child's barrier flags are cleared on each pass before barriers set them again,
            // so a widget that no barrier references any longer loses its flag.
            boolean[] zArr = constraintWidget2.barrierFlags;
            zArr[0] = false;
            zArr[1] = false;
            if (constraintWidget2 instanceof BarrierConstraint) {
                z = true;
            }
        }
        if (z) {
            // barriers flag the widgets they reference, per axis
            for (int i18 = 0; i18 < size; i18++) {
                ConstraintWidget2 constraintWidget22 = (ConstraintWidget2) this.children.get(i18);
                if (constraintWidget22 instanceof BarrierConstraint) {
                    BarrierConstraint barrierConstraint = (BarrierConstraint) constraintWidget22;
                    // Only the first widgetCount entries of widgets are read. Barrier types 0 and
                    // 1 mark index 0, types 2 and 3 mark index 1, and any other type marks
                    // nothing.
                    for (int i19 = 0; i19 < barrierConstraint.widgetCount; i19++) {
                        ConstraintWidget2 constraintWidget23 = barrierConstraint.widgets[i19];
                        int i20 = barrierConstraint.barrierType;
                        if (i20 == 0 || i20 == 1) {
                            constraintWidget23.barrierFlags[0] = true;
                        } else if (i20 == 2 || i20 == 3) {
                            constraintWidget23.barrierFlags[1] = true;
                        }
                    }
                }
            }
        }
        for (int i21 = 0; i21 < size; i21++) {
            ConstraintWidget2 constraintWidget24 = (ConstraintWidget2) this.children.get(i21);
            // ConstraintContainer and PriorityWidget children are added in this earlier loop,
            // ahead of every other child; the last loop skips them, so each is added only once.
            if ((constraintWidget24 instanceof ConstraintContainer) || (constraintWidget24 instanceof PriorityWidget)) {
                constraintWidget24.addToSystem(linearSystem);
            }
        }
        for (int i22 = 0; i22 < size; i22++) {
            ConstraintWidget2 constraintWidget25 = (ConstraintWidget2) this.children.get(i22);
            if (constraintWidget25 instanceof WidgetContainer) {
                int[] iArr = constraintWidget25.dimensionModes;
                i12 = iArr[0];
                i13 = iArr[1];
                // A nested container in mode 2 is added while switched to mode 1 and switched back
                // right after. Its own solveLayout has already run by this point.
                if (i12 == 2) {
                    constraintWidget25.setHorizontalMode(1);
                }
                if (i13 == 2) {
                    constraintWidget25.setVerticalMode(1);
                }
                constraintWidget25.addToSystem(linearSystem);
                if (i12 == 2) {
                    constraintWidget25.setHorizontalMode(i12);
                }
                if (i13 == 2) {
                    constraintWidget25.setVerticalMode(i13);
                }
            } else {
                // The value -1 clears any resolution left from the previous pass; the branches
                // below set 2 on each axis they settle directly.
                constraintWidget25.horizontalResolved = -1;
                constraintWidget25.verticalResolved = -1;
                int[] iArr2 = this.dimensionModes;
                int[] iArr3 = constraintWidget25.dimensionModes;
                // A child in mode 4, on an axis where this container is not in mode 2, is placed
                // directly. Its x becomes the left anchor's ae, and its right edge becomes the
                // container width minus the right anchor's ae. For width 400 and ae values 10 and
                // 20, x is 10, the right edge is 380 and the width is 370, raised to minWidth if
                // that is larger.
                if (iArr2[0] != 2 && iArr3[0] == 4) {
                    h8 constraintAnchor = constraintWidget25.leftAnchor;
                    int i23 = constraintAnchor.ae;
                    int right = getWidth() - constraintWidget25.rightAnchor.ae;
                    constraintAnchor.ag = linearSystem.aj(constraintAnchor);
                    constraintWidget25.rightAnchor.ag = linearSystem.aj(constraintWidget25.rightAnchor);
                    linearSystem.ad(constraintWidget25.leftAnchor.ag, i23);
                    linearSystem.ad(constraintWidget25.rightAnchor.ag, right);
                    constraintWidget25.horizontalResolved = 2;
                    constraintWidget25.x = i23;
                    int i24 = right - i23;
                    constraintWidget25.width = i24;
                    int i25 = constraintWidget25.minWidth;
                    if (i24 < i25) {
                        constraintWidget25.width = i25;
                    }
                }
                // Same rule vertically; getHeight is read here, so the container's height must
                // already be set.
                if (iArr2[1] != 2 && iArr3[1] == 4) {
                    h8 constraintAnchor2 = constraintWidget25.topAnchor;
                    int i26 = constraintAnchor2.ae;
                    int bottom = getHeight() - constraintWidget25.bottomAnchor.ae;
                    constraintAnchor2.ag = linearSystem.aj(constraintAnchor2);
                    constraintWidget25.bottomAnchor.ag = linearSystem.aj(constraintWidget25.bottomAnchor);
                    linearSystem.ad(constraintWidget25.topAnchor.ag, i26);
                    linearSystem.ad(constraintWidget25.bottomAnchor.ag, bottom);
                    // The baseline anchor is also pinned, at top plus baselineOffset, when the
                    // offset is positive or the child's visibility is 8.
                    if (constraintWidget25.baselineOffset > 0 || constraintWidget25.visibility == 8) {
                        h8 constraintAnchor3 = constraintWidget25.baselineAnchor;
                        constraintAnchor3.ag = linearSystem.aj(constraintAnchor3);
                        linearSystem.ad(constraintWidget25.baselineAnchor.ag, constraintWidget25.baselineOffset + i26);
                    }
                    constraintWidget25.verticalResolved = 2;
                    constraintWidget25.y = i26;
                    int i27 = bottom - i26;
                    constraintWidget25.height = i27;
                    int i28 = constraintWidget25.minHeight;
                    if (i27 < i28) {
                        constraintWidget25.height = i28;
                    }
                }
                // Children placed directly above still go through addToSystem here; only
                // ConstraintContainer and PriorityWidget children skip this step.
                if (!(constraintWidget25 instanceof ConstraintContainer) && !(constraintWidget25 instanceof PriorityWidget)) {
                    constraintWidget25.addToSystem(linearSystem);
                }
            }
        }
        // Chains are applied only after every child is in the system, once per kind, and only when
        // that kind has entries.
        if (this.startCount > 0) {
            UiUtils2.applyChainConstraints(this, linearSystem, 0);
        }
        if (this.endCount > 0) {
            UiUtils2.applyChainConstraints(this, linearSystem, 1);
        }
    }

    public final boolean canMoveSide(int side, boolean b) {
        LayoutGraph graph;
        WidgetContainer container;
        Ha0 horizontal_solver_variable;
        Ha0 vertical_solver_variable;
        boolean fixedSize;
        // Tries to settle one axis (0 for x and width, 1 for y and height) through the measure
        // graph's runs. It returns true only if every relevant run on that axis ends up resolved.
        // Both dimension modes are saved on entry and restored before returning, so any mode
        // switch made here is temporary.
        graph = this.measureState;
        container = graph.container;
        int startWrap_contentType = container.getMode(0);
        int endWrap_contentType = container.getMode(1);
        int originX = container.getX();
        int originY = container.getY();
        ArrayList arrayList = graph.runs;
        horizontal_solver_variable = container.horizontalRun;
        vertical_solver_variable = container.verticalRun;
        // When b is set and either axis is in mode 2, any run on this side whose ak() is false
        // clears b. Only while b stays true does this side switch from mode 2 to mode 1 and take
        // its size from computeWrapSize.
        if (b && (startWrap_contentType == 2 || endWrap_contentType == 2)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Ha0 run = (Ha0) it.next();
                if (run.af == side && !run.ak()) {
                    b = false;
                    break;
                }
            }
            if (side == 0) {
                if (b && startWrap_contentType == 2) {
                    container.setHorizontalMode(1);
                    container.setWidth(graph.computeWrapSize(container, 0));
                    horizontal_solver_variable.ae.resolve(container.getWidth());
                }
            } else if (b && endWrap_contentType == 2) {
                container.setVerticalMode(1);
                container.setHeight(graph.computeWrapSize(container, 1));
                vertical_solver_variable.ae.resolve(container.getHeight());
            }
        }
        int[] modes = container.dimensionModes;
        if (side == 0) {
            int mode = modes[0];
            // In mode 1 or 4, the run's ai is resolved to origin plus size and its ae to the size.
            // For x 20 and width 300, these are 320 and 300. That fixed size also brings the
            // container's own run into the check below.
            if (mode == 1 || mode == 4) {
                int end = container.getWidth() + originX;
                horizontal_solver_variable.ai.resolve(end);
                horizontal_solver_variable.ae.resolve(end - originX);
                fixedSize = true;
            } else {
                fixedSize = false;
            }
        } else {
            int mode = modes[1];
            if (mode == 1 || mode == 4) {
                int end = container.getHeight() + originY;
                vertical_solver_variable.ai.resolve(end);
                vertical_solver_variable.ae.resolve(end - originY);
                fixedSize = true;
            } else {
                fixedSize = false;
            }
        }
        // Runs are rebuilt after the sizes above are resolved. Then ae() is called on each run on
        // this side that belongs to another widget or has ag set.
        graph.buildRuns();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Ha0 run2 = (Ha0) it2.next();
            if (run2.af == side && (run2.ab != container || run2.ag)) {
                run2.ae();
            }
        }
        // every run on this axis must be fully resolved
        boolean z2 = true;
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            Ha0 run3 = (Ha0) it3.next();
            // A ChainedRun needs only ah and ai resolved, while any other run also needs ae. The
            // container's own run is skipped unless the size was fixed above.
            if (run3.af == side && (fixedSize || run3.ab != container)
                    && (!run3.ah.resolved || !run3.ai.resolved || !(run3 instanceof ChainedRun) && !run3.ae.resolved)) {
                z2 = false;
                break;
            }
        }
        // Restores both modes saved on entry, which undoes any switch to mode 1 made above.
        container.setHorizontalMode(startWrap_contentType);
        container.setVerticalMode(endWrap_contentType);
        return z2;
    }

    public final void solveLayout() {
        int i2 = 0;
        boolean z3 = false;
        // The container is placed at 0,0. Its size on entry, clamped at 0, is kept as the upper
        // bound for shrinking later.
        this.x = 0;
        this.y = 0;
        int maxWidth = Math.max(0, getWidth());
        int maxHeight = Math.max(0, getHeight());
        this.shrunkHorizontally = false;
        this.shrunkVertically = false;
        int i7 = this.layoutFlags;
        if (((i7 & 64) == 64 ? true : z3) || (i7 & 128) == 128) {
            z3 = true;
        }
        // af is on only when layoutFlags has bit 64 or 128 set.
        this.solver.af = z3 && this.layoutFlags != 0;
        int [] iArr = this.dimensionModes;
        // The modes on entry are saved in i8 (vertical) and i9 (horizontal) and restored at the
        // end if any pass changed a size. z6 enables the growth step when either mode is 2.
        int i8 = iArr[1];
        int i9 = iArr[0];
        ArrayList arrayList = this.children;
        boolean z6 = i9 == 2 || i8 == 2;
        this.startCount = 0;
        this.endCount = 0;
        int size = arrayList.size();
        // Nested containers are solved completely before this level's system is built.
        for (int i10 = 0; i10 < size; i10++) {
            ConstraintWidget2 constraintWidget2 = (ConstraintWidget2) this.children.get(i10);
            if (constraintWidget2 instanceof WidgetContainer) {
                ((WidgetContainer) constraintWidget2).solveLayout();
            }
        }
        boolean z7 = true;
        int i11 = 0;
        // solve repeatedly while the container still has to grow or shrink
        while (z7) {
            i11++;
            try {
                // Each pass rebuilds the system from scratch: ar clears the solver, the chain
                // counts return to zero, and fresh variables are created for the container and
                // every child before applyConstraints runs.
                this.solver.ar();
                this.startCount = 0;
                this.endCount = 0;
                createVariables(this.solver);
                for (int i12 = 0; i12 < size; i12++) {
                    ((ConstraintWidget2) this.children.get(i12)).createVariables(this.solver);
                }
                applyConstraints(this.solver);
                Ov linearSystem = this.solver;
                z7 = true;
                SimplexTableau goal = linearSystem.ab;
                if (linearSystem.af) {
                    int i13 = 0;
                    while (true) {
                        if (i13 >= linearSystem.ai) {
                            // all rows are simple: take their values directly
                            for (int i15 = 0; i15 < linearSystem.ai; i15++) {
                                LinearRow row = linearSystem.ae[i15];
                                row.variable.value = row.constant;
                            }
                            break;
                        }
                        // A single row that is not simple sends the whole system to ao with the
                        // goal, just as happens whenever af is off.
                        if (!linearSystem.ae[i13].simple) {
                            linearSystem.ao(goal);
                            break;
                        }
                        i13++;
                    }
                } else {
                    linearSystem.ao(goal);
                }
                z7 = true;
            } catch (Exception exception_catch) {
                // A failure while building or solving is printed to standard error and standard
                // output, and the pass goes on to the read-back with whatever the solver holds.
                exception_catch.printStackTrace();
                PrintStream printStream = System.out;
                StringBuilder message = new StringBuilder("EXCEPTION : ");
                message.append(exception_catch);
                printStream.println(message.toString());
            }
            if (z7) {
                // vt.ao[2] is cleared before results are read back; the growth step below runs
                // only if it is true again afterwards.
                vt.ao[2] = false;
                readFromSystem(this.solver);
                for (int i18 = 0; i18 < arrayList.size(); i18++) {
                    ((ConstraintWidget2) this.children.get(i18)).readFromSystem(this.solver);
                }
            } else {
                readFromSystem(this.solver);
                for (int i19 = 0; i19 < size; i19++) {
                    ((ConstraintWidget2) this.children.get(i19)).readFromSystem(this.solver);
                }
            }
            // The loop stops here unless an axis is in mode 2, fewer than eight passes have run,
            // and the flag is set; otherwise the children's extent decides growth. Children at x
            // 10 with width 100 and at x 50 with width 80 reach 130, so a 100-wide growing
            // container becomes 130 wide and another pass runs.
            if (!z6 || i11 >= 8 || !vt.ao[2]) {
                z7 = false;
            } else {
                int i20 = 0;
                int i21 = 0;
                for (int i22 = 0; i22 < size; i22++) {
                    ConstraintWidget2 constraintWidget22 = (ConstraintWidget2) this.children.get(i22);
                    int i23 = constraintWidget22.x;
                    int max = Math.max(i20, constraintWidget22.getWidth() + i23);
                    int i24 = constraintWidget22.y;
                    i21 = Math.max(i21, constraintWidget22.getHeight() + i24);
                    i20 = max;
                }
                int max2 = Math.max(this.minWidth, i20);
                int max3 = Math.max(this.minHeight, i21);
                if (i9 == 2 && getWidth() < max2) {
                    setWidth(max2);
                    this.dimensionModes[0] = 2;
                    i2 = 1;
                    z7 = true;
                } else {
                    // When width needs no growth, the loop ends unless the height check just below
                    // asks for another pass.
                    z7 = false;
                }
                if (i8 == 2 && getHeight() < max3) {
                    setHeight(max3);
                    this.dimensionModes[1] = 2;
                    z7 = true;
                    i2 = 1;
                }
            }
            // A size below the minimum is raised to the minimum and that axis is switched to mode
            // 1, forcing another pass; this applies even when the growth step did not run.
            int max4 = Math.max(this.minWidth, getWidth());
            if (max4 > getWidth()) {
                setWidth(max4);
                this.dimensionModes[0] = 1;
                i2 = 1;
                z7 = true;
            }
            int max5 = Math.max(this.minHeight, getHeight());
            if (max5 > getHeight()) {
                setHeight(max5);
                this.dimensionModes[1] = 1;
                i2 = 1;
                z7 = true;
            }
            // i2 is never reset between passes, so shrinking happens only while no pass has yet
            // changed a size.
            if (i2 == 0) {
                // A growing axis that went beyond its size on entry is clamped back to that size,
                // fixed with mode 1, and recorded in the matching shrunk flag. An entry size of 0
                // turns this off.
                if (this.dimensionModes[0] == 2 && maxWidth > 0 && getWidth() > maxWidth) {
                    this.shrunkHorizontally = true;
                    this.dimensionModes[0] = 1;
                    setWidth(maxWidth);
                    i2 = 1;
                    z7 = true;
                }
                if (this.dimensionModes[1] == 2 && maxHeight > 0 && getHeight() > maxHeight) {
                    this.shrunkVertically = true;
                    this.dimensionModes[1] = 1;
                    setHeight(maxHeight);
                    z7 = true;
                    i2 = 1;
                }
            }
        }
        this.children = arrayList;
        // Whenever any size changed, the modes altered inside the loop are put back to their
        // values on entry.
        if (i2 != 0) {
            this.dimensionModes[0] = i9;
            this.dimensionModes[1] = i8;
        }
        // resetVariables receives the solver's ak only after every widget has read its values.
        resetVariables(this.solver.ak);
    }
}
