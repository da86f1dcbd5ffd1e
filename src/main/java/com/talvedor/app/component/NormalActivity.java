/*
 * Declares a plain stub activity class for each of 100 slots, P0 through P99. Each is an empty
 * static subclass of an outer class that adds nothing to Activity, so the slots differ only by
 * class name. The engine picks a slot's class to start, and the guest activity then runs in its
 * place.
 */
package com.talvedor.app.component;

import android.app.Activity;

/**
 * Stub activities, one per stub process slot (P0..P99, declared in that slot's process). The
 * engine starts a slot's stub and puts the guest activity in its place.
 */
public class NormalActivity extends Activity {

    /**
     * P0 is slot 0. As a public static nested class with the implicit no-argument constructor, the
     * system can create it by name; its binary name is NormalActivity$P0.
     */
    public static class P0 extends NormalActivity {
    }

    public static class P1 extends NormalActivity {
    }

    public static class P2 extends NormalActivity {
    }

    public static class P3 extends NormalActivity {
    }

    public static class P4 extends NormalActivity {
    }

    public static class P5 extends NormalActivity {
    }

    public static class P6 extends NormalActivity {
    }

    public static class P7 extends NormalActivity {
    }

    public static class P8 extends NormalActivity {
    }

    public static class P9 extends NormalActivity {
    }

    /**
     * Slot n here and FloatActivity.Pn serve the same stub process slot, so both lists must stay
     * the same length.
     */
    public static class P10 extends NormalActivity {
    }

    public static class P11 extends NormalActivity {
    }

    public static class P12 extends NormalActivity {
    }

    public static class P13 extends NormalActivity {
    }

    public static class P14 extends NormalActivity {
    }

    public static class P15 extends NormalActivity {
    }

    public static class P16 extends NormalActivity {
    }

    public static class P17 extends NormalActivity {
    }

    public static class P18 extends NormalActivity {
    }

    public static class P19 extends NormalActivity {
    }

    public static class P20 extends NormalActivity {
    }

    public static class P21 extends NormalActivity {
    }

    public static class P22 extends NormalActivity {
    }

    public static class P23 extends NormalActivity {
    }

    public static class P24 extends NormalActivity {
    }

    public static class P25 extends NormalActivity {
    }

    public static class P26 extends NormalActivity {
    }

    public static class P27 extends NormalActivity {
    }

    public static class P28 extends NormalActivity {
    }

    public static class P29 extends NormalActivity {
    }

    public static class P30 extends NormalActivity {
    }

    public static class P31 extends NormalActivity {
    }

    public static class P32 extends NormalActivity {
    }

    public static class P33 extends NormalActivity {
    }

    public static class P34 extends NormalActivity {
    }

    public static class P35 extends NormalActivity {
    }

    public static class P36 extends NormalActivity {
    }

    public static class P37 extends NormalActivity {
    }

    public static class P38 extends NormalActivity {
    }

    public static class P39 extends NormalActivity {
    }

    public static class P40 extends NormalActivity {
    }

    public static class P41 extends NormalActivity {
    }

    public static class P42 extends NormalActivity {
    }

    public static class P43 extends NormalActivity {
    }

    public static class P44 extends NormalActivity {
    }

    public static class P45 extends NormalActivity {
    }

    public static class P46 extends NormalActivity {
    }

    public static class P47 extends NormalActivity {
    }

    public static class P48 extends NormalActivity {
    }

    public static class P49 extends NormalActivity {
    }

    /**
     * All behaviour is Activity's. Code added to NormalActivity applies to all 100 slots; code
     * added to one Pn applies only to that slot.
     */
    public static class P50 extends NormalActivity {
    }

    public static class P51 extends NormalActivity {
    }

    public static class P52 extends NormalActivity {
    }

    public static class P53 extends NormalActivity {
    }

    public static class P54 extends NormalActivity {
    }

    public static class P55 extends NormalActivity {
    }

    public static class P56 extends NormalActivity {
    }

    public static class P57 extends NormalActivity {
    }

    public static class P58 extends NormalActivity {
    }

    public static class P59 extends NormalActivity {
    }

    public static class P60 extends NormalActivity {
    }

    public static class P61 extends NormalActivity {
    }

    public static class P62 extends NormalActivity {
    }

    public static class P63 extends NormalActivity {
    }

    public static class P64 extends NormalActivity {
    }

    public static class P65 extends NormalActivity {
    }

    public static class P66 extends NormalActivity {
    }

    public static class P67 extends NormalActivity {
    }

    public static class P68 extends NormalActivity {
    }

    public static class P69 extends NormalActivity {
    }

    public static class P70 extends NormalActivity {
    }

    public static class P71 extends NormalActivity {
    }

    public static class P72 extends NormalActivity {
    }

    public static class P73 extends NormalActivity {
    }

    public static class P74 extends NormalActivity {
    }

    /**
     * The engine starts a stub by its class, so renaming or removing a subclass changes or removes
     * the class the engine can start for that slot.
     */
    public static class P75 extends NormalActivity {
    }

    public static class P76 extends NormalActivity {
    }

    public static class P77 extends NormalActivity {
    }

    public static class P78 extends NormalActivity {
    }

    public static class P79 extends NormalActivity {
    }

    public static class P80 extends NormalActivity {
    }

    public static class P81 extends NormalActivity {
    }

    public static class P82 extends NormalActivity {
    }

    public static class P83 extends NormalActivity {
    }

    public static class P84 extends NormalActivity {
    }

    public static class P85 extends NormalActivity {
    }

    public static class P86 extends NormalActivity {
    }

    public static class P87 extends NormalActivity {
    }

    public static class P88 extends NormalActivity {
    }

    public static class P89 extends NormalActivity {
    }

    public static class P90 extends NormalActivity {
    }

    public static class P91 extends NormalActivity {
    }

    public static class P92 extends NormalActivity {
    }

    public static class P93 extends NormalActivity {
    }

    public static class P94 extends NormalActivity {
    }

    public static class P95 extends NormalActivity {
    }

    public static class P96 extends NormalActivity {
    }

    public static class P97 extends NormalActivity {
    }

    public static class P98 extends NormalActivity {
    }

    /**
     * P99 is the last slot; a slot number of 100 or more has no stub class here.
     */
    public static class P99 extends NormalActivity {
    }
}
