/*
 * Declares a translucent stub activity class for each of 100 slots, P0 through P99. Each is an
 * empty static subclass of an outer class that itself adds nothing to Activity. Every slot behaves
 * the same way, and only the class name tells them apart. That name is what ties an instance to
 * its slot.
 */
package com.talvedor.app.component;

import android.app.Activity;

/**
 * Stub activities with a translucent theme, for floating, translucent or wallpaper guest windows;
 * one per stub process slot (P0..P99).
 */
public class FloatActivity extends Activity {

    /**
     * Slots count from 0, so P0 is the first of 100. Each subclass must stay public and static,
     * with its implicit no-argument constructor, so the system can create it by name; its binary
     * name is FloatActivity$P0.
     */
    public static class P0 extends FloatActivity {
    }

    public static class P1 extends FloatActivity {
    }

    public static class P2 extends FloatActivity {
    }

    public static class P3 extends FloatActivity {
    }

    public static class P4 extends FloatActivity {
    }

    public static class P5 extends FloatActivity {
    }

    public static class P6 extends FloatActivity {
    }

    public static class P7 extends FloatActivity {
    }

    public static class P8 extends FloatActivity {
    }

    public static class P9 extends FloatActivity {
    }

    public static class P10 extends FloatActivity {
    }

    public static class P11 extends FloatActivity {
    }

    public static class P12 extends FloatActivity {
    }

    public static class P13 extends FloatActivity {
    }

    public static class P14 extends FloatActivity {
    }

    public static class P15 extends FloatActivity {
    }

    public static class P16 extends FloatActivity {
    }

    public static class P17 extends FloatActivity {
    }

    public static class P18 extends FloatActivity {
    }

    public static class P19 extends FloatActivity {
    }

    /**
     * FloatActivity.Pn and NormalActivity.Pn serve the same slot n, so adding or removing a slot
     * means changing both classes together.
     */
    public static class P20 extends FloatActivity {
    }

    public static class P21 extends FloatActivity {
    }

    public static class P22 extends FloatActivity {
    }

    public static class P23 extends FloatActivity {
    }

    public static class P24 extends FloatActivity {
    }

    public static class P25 extends FloatActivity {
    }

    public static class P26 extends FloatActivity {
    }

    public static class P27 extends FloatActivity {
    }

    public static class P28 extends FloatActivity {
    }

    public static class P29 extends FloatActivity {
    }

    public static class P30 extends FloatActivity {
    }

    public static class P31 extends FloatActivity {
    }

    public static class P32 extends FloatActivity {
    }

    public static class P33 extends FloatActivity {
    }

    public static class P34 extends FloatActivity {
    }

    public static class P35 extends FloatActivity {
    }

    public static class P36 extends FloatActivity {
    }

    public static class P37 extends FloatActivity {
    }

    public static class P38 extends FloatActivity {
    }

    public static class P39 extends FloatActivity {
    }

    public static class P40 extends FloatActivity {
    }

    public static class P41 extends FloatActivity {
    }

    public static class P42 extends FloatActivity {
    }

    public static class P43 extends FloatActivity {
    }

    public static class P44 extends FloatActivity {
    }

    public static class P45 extends FloatActivity {
    }

    public static class P46 extends FloatActivity {
    }

    public static class P47 extends FloatActivity {
    }

    public static class P48 extends FloatActivity {
    }

    public static class P49 extends FloatActivity {
    }

    /**
     * Behaviour added to FloatActivity itself reaches all 100 slots at once. Behaviour added to a
     * single Pn makes that slot differ from the rest.
     */
    public static class P50 extends FloatActivity {
    }

    public static class P51 extends FloatActivity {
    }

    public static class P52 extends FloatActivity {
    }

    public static class P53 extends FloatActivity {
    }

    public static class P54 extends FloatActivity {
    }

    public static class P55 extends FloatActivity {
    }

    public static class P56 extends FloatActivity {
    }

    public static class P57 extends FloatActivity {
    }

    public static class P58 extends FloatActivity {
    }

    public static class P59 extends FloatActivity {
    }

    public static class P60 extends FloatActivity {
    }

    public static class P61 extends FloatActivity {
    }

    public static class P62 extends FloatActivity {
    }

    public static class P63 extends FloatActivity {
    }

    public static class P64 extends FloatActivity {
    }

    public static class P65 extends FloatActivity {
    }

    public static class P66 extends FloatActivity {
    }

    public static class P67 extends FloatActivity {
    }

    public static class P68 extends FloatActivity {
    }

    public static class P69 extends FloatActivity {
    }

    public static class P70 extends FloatActivity {
    }

    public static class P71 extends FloatActivity {
    }

    public static class P72 extends FloatActivity {
    }

    public static class P73 extends FloatActivity {
    }

    public static class P74 extends FloatActivity {
    }

    /**
     * Renaming a subclass changes the class name the system looks up for that slot, so it no
     * longer matches a declaration made under the old name.
     */
    public static class P75 extends FloatActivity {
    }

    public static class P76 extends FloatActivity {
    }

    public static class P77 extends FloatActivity {
    }

    public static class P78 extends FloatActivity {
    }

    public static class P79 extends FloatActivity {
    }

    public static class P80 extends FloatActivity {
    }

    public static class P81 extends FloatActivity {
    }

    public static class P82 extends FloatActivity {
    }

    public static class P83 extends FloatActivity {
    }

    public static class P84 extends FloatActivity {
    }

    public static class P85 extends FloatActivity {
    }

    public static class P86 extends FloatActivity {
    }

    public static class P87 extends FloatActivity {
    }

    public static class P88 extends FloatActivity {
    }

    public static class P89 extends FloatActivity {
    }

    public static class P90 extends FloatActivity {
    }

    public static class P91 extends FloatActivity {
    }

    public static class P92 extends FloatActivity {
    }

    public static class P93 extends FloatActivity {
    }

    public static class P94 extends FloatActivity {
    }

    public static class P95 extends FloatActivity {
    }

    public static class P96 extends FloatActivity {
    }

    public static class P97 extends FloatActivity {
    }

    public static class P98 extends FloatActivity {
    }

    /**
     * P99 is the last slot. A slot number of 100 or more has no class here, so a further slot
     * needs a new subclass.
     */
    public static class P99 extends FloatActivity {
    }
}
