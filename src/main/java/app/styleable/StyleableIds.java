/*
 * Pure data with no methods: public static final int arrays named STYLEABLE_n, and int constants
 * named STYLEABLE_n_INDEX_k, with all the index constants declared first and all the arrays after.
 * Their values fall in two bands, called lower-range (below 17,000,000) and higher-range (above
 * 2,130,000,000) in the comments below. An index constant only has meaning with the array of the
 * same n: STYLEABLE_11[STYLEABLE_11_INDEX_3] reads slot 3 of STYLEABLE_11, which holds 2130969064.
 * The same value often sits at different slots in different arrays, so reordering or resizing an
 * array changes what its index constants select.
 */
package app.styleable;

/**
 * Attribute id arrays for styled views, each followed by the positions of its
 * single attributes inside that array (STYLEABLE_n_INDEX_k is position k of STYLEABLE_n).
 */
public final class StyleableIds {

    /**
     * STYLEABLE_11 holds eight entries, and these constants name all eight; STYLEABLE_11_INDEX_5
     * is 5 and selects 2130969382. Each int here is a compile-time constant, so its value is
     * copied into any class that reads it when that class is compiled. Changing a value here
     * therefore has no effect on already compiled callers until they are rebuilt.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    /**
     * STYLEABLE_13 has exactly three entries, so INDEX_0 to INDEX_2 cover it completely;
     * STYLEABLE_13_INDEX_2 selects 2130969379, the last slot, and an index of 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    /**
     * Twelve constants for the twelve entries of STYLEABLE_20, whose declaration wraps after eight
     * values; INDEX_8 selects 2130969462, the first value on the wrapped line, so slot numbers run
     * straight across the line break.
     */
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    public static final int STYLEABLE_20_INDEX_5 = 5;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_20_INDEX_9 = 9;
    public static final int STYLEABLE_20_INDEX_10 = 10;
    public static final int STYLEABLE_20_INDEX_11 = 11;
    /**
     * STYLEABLE_21 has nine entries, but the names here start at INDEX_1, so slot 0, holding
     * 16843065, has no named position; INDEX_8 selects 2130970171, the single value on its second
     * line.
     */
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_21_INDEX_2 = 2;
    public static final int STYLEABLE_21_INDEX_3 = 3;
    public static final int STYLEABLE_21_INDEX_4 = 4;
    public static final int STYLEABLE_21_INDEX_5 = 5;
    public static final int STYLEABLE_21_INDEX_6 = 6;
    public static final int STYLEABLE_21_INDEX_7 = 7;
    public static final int STYLEABLE_21_INDEX_8 = 8;
    /**
     * Sixteen constants for the sixteen entries of STYLEABLE_22. Here INDEX_1 selects 2130969064,
     * a value that sits at slot 3 of STYLEABLE_11, which is why an index is only valid with the
     * array of its own number.
     */
    public static final int STYLEABLE_22_INDEX_0 = 0;
    public static final int STYLEABLE_22_INDEX_1 = 1;
    public static final int STYLEABLE_22_INDEX_2 = 2;
    public static final int STYLEABLE_22_INDEX_3 = 3;
    public static final int STYLEABLE_22_INDEX_4 = 4;
    public static final int STYLEABLE_22_INDEX_5 = 5;
    public static final int STYLEABLE_22_INDEX_6 = 6;
    public static final int STYLEABLE_22_INDEX_7 = 7;
    public static final int STYLEABLE_22_INDEX_8 = 8;
    public static final int STYLEABLE_22_INDEX_9 = 9;
    public static final int STYLEABLE_22_INDEX_10 = 10;
    public static final int STYLEABLE_22_INDEX_11 = 11;
    public static final int STYLEABLE_22_INDEX_12 = 12;
    public static final int STYLEABLE_22_INDEX_13 = 13;
    public static final int STYLEABLE_22_INDEX_14 = 14;
    public static final int STYLEABLE_22_INDEX_15 = 15;
    /**
     * STYLEABLE_23 is two entries long, so only positions 0 and 1 exist; INDEX_1 selects
     * 2130969268.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    /**
     * STYLEABLE_24 has 22 entries, split 8, 8 and 6 across its lines, and these constants stop at
     * INDEX_20, so slot 21, holding 2130969729, has no name. INDEX_13 to INDEX_19 select
     * 2130969414 through 2130969571, the same seven values that make up all of STYLEABLE_60.
     */
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_4 = 4;
    public static final int STYLEABLE_24_INDEX_5 = 5;
    public static final int STYLEABLE_24_INDEX_6 = 6;
    public static final int STYLEABLE_24_INDEX_7 = 7;
    public static final int STYLEABLE_24_INDEX_8 = 8;
    public static final int STYLEABLE_24_INDEX_9 = 9;
    public static final int STYLEABLE_24_INDEX_10 = 10;
    public static final int STYLEABLE_24_INDEX_11 = 11;
    public static final int STYLEABLE_24_INDEX_12 = 12;
    public static final int STYLEABLE_24_INDEX_13 = 13;
    public static final int STYLEABLE_24_INDEX_14 = 14;
    public static final int STYLEABLE_24_INDEX_15 = 15;
    public static final int STYLEABLE_24_INDEX_16 = 16;
    public static final int STYLEABLE_24_INDEX_17 = 17;
    public static final int STYLEABLE_24_INDEX_18 = 18;
    public static final int STYLEABLE_24_INDEX_19 = 19;
    public static final int STYLEABLE_24_INDEX_20 = 20;
    /**
     * The only constant for STYLEABLE_27 names slot 3 of its thirteen entries, which holds
     * 2130968787; the other twelve slots have no named position here.
     */
    public static final int STYLEABLE_27_INDEX_3 = 3;
    /**
     * STYLEABLE_29 has 42 entries: seven lower-range values in slots 0 to 6, then 35 higher-range
     * ones. The names run unbroken from INDEX_0 to INDEX_37 and then resume at INDEX_39.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_5 = 5;
    public static final int STYLEABLE_29_INDEX_6 = 6;
    public static final int STYLEABLE_29_INDEX_7 = 7;
    public static final int STYLEABLE_29_INDEX_8 = 8;
    public static final int STYLEABLE_29_INDEX_9 = 9;
    public static final int STYLEABLE_29_INDEX_10 = 10;
    public static final int STYLEABLE_29_INDEX_11 = 11;
    public static final int STYLEABLE_29_INDEX_12 = 12;
    public static final int STYLEABLE_29_INDEX_13 = 13;
    public static final int STYLEABLE_29_INDEX_14 = 14;
    public static final int STYLEABLE_29_INDEX_15 = 15;
    public static final int STYLEABLE_29_INDEX_16 = 16;
    public static final int STYLEABLE_29_INDEX_17 = 17;
    public static final int STYLEABLE_29_INDEX_18 = 18;
    public static final int STYLEABLE_29_INDEX_19 = 19;
    public static final int STYLEABLE_29_INDEX_20 = 20;
    public static final int STYLEABLE_29_INDEX_21 = 21;
    public static final int STYLEABLE_29_INDEX_22 = 22;
    public static final int STYLEABLE_29_INDEX_23 = 23;
    public static final int STYLEABLE_29_INDEX_24 = 24;
    public static final int STYLEABLE_29_INDEX_25 = 25;
    public static final int STYLEABLE_29_INDEX_26 = 26;
    public static final int STYLEABLE_29_INDEX_27 = 27;
    public static final int STYLEABLE_29_INDEX_28 = 28;
    public static final int STYLEABLE_29_INDEX_29 = 29;
    public static final int STYLEABLE_29_INDEX_30 = 30;
    public static final int STYLEABLE_29_INDEX_31 = 31;
    public static final int STYLEABLE_29_INDEX_32 = 32;
    public static final int STYLEABLE_29_INDEX_33 = 33;
    public static final int STYLEABLE_29_INDEX_34 = 34;
    public static final int STYLEABLE_29_INDEX_35 = 35;
    public static final int STYLEABLE_29_INDEX_36 = 36;
    public static final int STYLEABLE_29_INDEX_37 = 37;
    /**
     * Position 38 of STYLEABLE_29, holding 2130969729, has no constant. INDEX_39 selects
     * 2130969739, INDEX_40 selects 2130970081 and INDEX_41 selects 2130970097, the last slot.
     */
    public static final int STYLEABLE_29_INDEX_39 = 39;
    public static final int STYLEABLE_29_INDEX_40 = 40;
    public static final int STYLEABLE_29_INDEX_41 = 41;
    /**
     * Seven constants cover all seven entries of STYLEABLE_30, from 2130968813 at INDEX_0 to
     * 2130969753 at INDEX_6.
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_30_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_5 = 5;
    public static final int STYLEABLE_30_INDEX_6 = 6;
    /**
     * STYLEABLE_31, STYLEABLE_32 and STYLEABLE_33 have three, two and three entries, and the
     * constants on these lines name every slot of each.
     */
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_31_INDEX_1 = 1;
    public static final int STYLEABLE_31_INDEX_2 = 2;
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    /**
     * STYLEABLE_34 holds 24 entries on three lines of eight, and INDEX_0 to INDEX_23 name them
     * all. INDEX_18 selects 2130970125, the third value of the last line, which is also slot 27 of
     * STYLEABLE_1.
     */
    public static final int STYLEABLE_34_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_2 = 2;
    public static final int STYLEABLE_34_INDEX_3 = 3;
    public static final int STYLEABLE_34_INDEX_4 = 4;
    public static final int STYLEABLE_34_INDEX_5 = 5;
    public static final int STYLEABLE_34_INDEX_6 = 6;
    public static final int STYLEABLE_34_INDEX_7 = 7;
    public static final int STYLEABLE_34_INDEX_8 = 8;
    public static final int STYLEABLE_34_INDEX_9 = 9;
    public static final int STYLEABLE_34_INDEX_10 = 10;
    public static final int STYLEABLE_34_INDEX_11 = 11;
    public static final int STYLEABLE_34_INDEX_12 = 12;
    public static final int STYLEABLE_34_INDEX_13 = 13;
    public static final int STYLEABLE_34_INDEX_14 = 14;
    public static final int STYLEABLE_34_INDEX_15 = 15;
    public static final int STYLEABLE_34_INDEX_16 = 16;
    public static final int STYLEABLE_34_INDEX_17 = 17;
    public static final int STYLEABLE_34_INDEX_18 = 18;
    public static final int STYLEABLE_34_INDEX_19 = 19;
    public static final int STYLEABLE_34_INDEX_20 = 20;
    public static final int STYLEABLE_34_INDEX_21 = 21;
    public static final int STYLEABLE_34_INDEX_22 = 22;
    public static final int STYLEABLE_34_INDEX_23 = 23;
    /**
     * STYLEABLE_35 has two entries, 2130969315 and 2130969316, named by INDEX_0 and INDEX_1.
     */
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    /**
     * STYLEABLE_47 has six entries, and the constants skip INDEX_1, the slot holding 2130969064;
     * INDEX_2 to INDEX_5 then follow in order up to the last slot, 2130969745.
     */
    public static final int STYLEABLE_47_INDEX_0 = 0;
    public static final int STYLEABLE_47_INDEX_2 = 2;
    public static final int STYLEABLE_47_INDEX_3 = 3;
    public static final int STYLEABLE_47_INDEX_4 = 4;
    public static final int STYLEABLE_47_INDEX_5 = 5;
    /**
     * STYLEABLE_48 is two entries long. Its INDEX_0 value, 2130968719, is also the single entry of
     * STYLEABLE_50, where it sits at slot 0 as well.
     */
    public static final int STYLEABLE_48_INDEX_0 = 0;
    public static final int STYLEABLE_48_INDEX_1 = 1;
    /**
     * STYLEABLE_49 has 17 entries. The names run from INDEX_0 to INDEX_12 and then jump to
     * INDEX_15 and INDEX_16, so slots 13 and 14, holding 2130969721 and 2130969729, are unnamed.
     */
    public static final int STYLEABLE_49_INDEX_0 = 0;
    public static final int STYLEABLE_49_INDEX_1 = 1;
    public static final int STYLEABLE_49_INDEX_2 = 2;
    public static final int STYLEABLE_49_INDEX_3 = 3;
    public static final int STYLEABLE_49_INDEX_4 = 4;
    public static final int STYLEABLE_49_INDEX_5 = 5;
    public static final int STYLEABLE_49_INDEX_6 = 6;
    public static final int STYLEABLE_49_INDEX_7 = 7;
    public static final int STYLEABLE_49_INDEX_8 = 8;
    public static final int STYLEABLE_49_INDEX_9 = 9;
    public static final int STYLEABLE_49_INDEX_10 = 10;
    public static final int STYLEABLE_49_INDEX_11 = 11;
    public static final int STYLEABLE_49_INDEX_12 = 12;
    /**
     * INDEX_15 and INDEX_16 select 2130969739 and 2130970196, the last two slots of STYLEABLE_49.
     */
    public static final int STYLEABLE_49_INDEX_15 = 15;
    public static final int STYLEABLE_49_INDEX_16 = 16;
    /**
     * STYLEABLE_50 holds one entry, so 0 is its only valid position.
     */
    public static final int STYLEABLE_50_INDEX_0 = 0;
    /**
     * STYLEABLE_51 has two entries, 2130969285 then 2130969386, both named.
     */
    public static final int STYLEABLE_51_INDEX_0 = 0;
    public static final int STYLEABLE_51_INDEX_1 = 1;
    /**
     * The three slots of STYLEABLE_54 hold two lower-range values, then 2130969180 at INDEX_2.
     */
    public static final int STYLEABLE_54_INDEX_0 = 0;
    public static final int STYLEABLE_54_INDEX_1 = 1;
    public static final int STYLEABLE_54_INDEX_2 = 2;
    /**
     * STYLEABLE_60 has seven entries, but only slots 3 to 5 are named. Its contents equal slots 13
     * to 19 of STYLEABLE_24, yet the value 2130969565 is reached by STYLEABLE_60_INDEX_3, which is
     * 3, and by STYLEABLE_24_INDEX_16, which is 16.
     */
    public static final int STYLEABLE_60_INDEX_3 = 3;
    public static final int STYLEABLE_60_INDEX_4 = 4;
    public static final int STYLEABLE_60_INDEX_5 = 5;
    /**
     * STYLEABLE_69 has two entries, 2130969232 and 2130969236.
     */
    public static final int STYLEABLE_69_INDEX_0 = 0;
    public static final int STYLEABLE_69_INDEX_1 = 1;
    /**
     * Six constants for the six entries of STYLEABLE_73: two lower-range values at INDEX_0 and
     * INDEX_1, then 2130969746 to 2130969749 at INDEX_2 to INDEX_5.
     */
    public static final int STYLEABLE_73_INDEX_0 = 0;
    public static final int STYLEABLE_73_INDEX_1 = 1;
    public static final int STYLEABLE_73_INDEX_2 = 2;
    public static final int STYLEABLE_73_INDEX_3 = 3;
    public static final int STYLEABLE_73_INDEX_4 = 4;
    public static final int STYLEABLE_73_INDEX_5 = 5;
    /**
     * STYLEABLE_74 has 22 entries on lines of nine, eight and five. The names run from INDEX_0 to
     * INDEX_16, skip 17 and 18, and finish with INDEX_19 to INDEX_21.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_74_INDEX_2 = 2;
    public static final int STYLEABLE_74_INDEX_3 = 3;
    public static final int STYLEABLE_74_INDEX_4 = 4;
    public static final int STYLEABLE_74_INDEX_5 = 5;
    public static final int STYLEABLE_74_INDEX_6 = 6;
    public static final int STYLEABLE_74_INDEX_7 = 7;
    public static final int STYLEABLE_74_INDEX_8 = 8;
    public static final int STYLEABLE_74_INDEX_9 = 9;
    public static final int STYLEABLE_74_INDEX_10 = 10;
    public static final int STYLEABLE_74_INDEX_11 = 11;
    public static final int STYLEABLE_74_INDEX_12 = 12;
    public static final int STYLEABLE_74_INDEX_13 = 13;
    public static final int STYLEABLE_74_INDEX_14 = 14;
    public static final int STYLEABLE_74_INDEX_15 = 15;
    public static final int STYLEABLE_74_INDEX_16 = 16;
    /**
     * Slots 17 and 18 of STYLEABLE_74, holding 2130969721 and 2130969729, have no names; INDEX_19
     * to INDEX_21 select 2130969798, 2130969799 and 2130970148.
     */
    public static final int STYLEABLE_74_INDEX_19 = 19;
    public static final int STYLEABLE_74_INDEX_20 = 20;
    public static final int STYLEABLE_74_INDEX_21 = 21;
    /**
     * STYLEABLE_75 has three entries; its values at INDEX_1 and INDEX_2, 2130969717 and
     * 2130969753, are at slots 4 and 6 of STYLEABLE_30.
     */
    public static final int STYLEABLE_75_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_2 = 2;
    /**
     * STYLEABLE_76 has ten entries. Slot 0 (16843277) and slot 5 (2130969546) have no name, so its
     * constants are INDEX_1 to INDEX_4 and INDEX_6 to INDEX_9.
     */
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_76_INDEX_3 = 3;
    public static final int STYLEABLE_76_INDEX_4 = 4;
    public static final int STYLEABLE_76_INDEX_6 = 6;
    public static final int STYLEABLE_76_INDEX_7 = 7;
    public static final int STYLEABLE_76_INDEX_8 = 8;
    public static final int STYLEABLE_76_INDEX_9 = 9;
    /**
     * All ten entries of STYLEABLE_77 are named: four lower-range values at INDEX_0 to INDEX_3,
     * then six higher-range ones ending with 2130969291 at INDEX_9.
     */
    public static final int STYLEABLE_77_INDEX_0 = 0;
    public static final int STYLEABLE_77_INDEX_1 = 1;
    public static final int STYLEABLE_77_INDEX_2 = 2;
    public static final int STYLEABLE_77_INDEX_3 = 3;
    public static final int STYLEABLE_77_INDEX_4 = 4;
    public static final int STYLEABLE_77_INDEX_5 = 5;
    public static final int STYLEABLE_77_INDEX_6 = 6;
    public static final int STYLEABLE_77_INDEX_7 = 7;
    public static final int STYLEABLE_77_INDEX_8 = 8;
    public static final int STYLEABLE_77_INDEX_9 = 9;
    /**
     * STYLEABLE_78 has 13 entries. INDEX_0 to INDEX_7 cover its first line, slots 8 to 10
     * (2130969721, 2130969729, 2130969790) are unnamed, and the names resume at INDEX_11.
     */
    public static final int STYLEABLE_78_INDEX_0 = 0;
    public static final int STYLEABLE_78_INDEX_1 = 1;
    public static final int STYLEABLE_78_INDEX_2 = 2;
    public static final int STYLEABLE_78_INDEX_3 = 3;
    public static final int STYLEABLE_78_INDEX_4 = 4;
    public static final int STYLEABLE_78_INDEX_5 = 5;
    public static final int STYLEABLE_78_INDEX_6 = 6;
    public static final int STYLEABLE_78_INDEX_7 = 7;
    /**
     * INDEX_11 and INDEX_12 select 2130969798 and 2130969799, the last two slots of STYLEABLE_78;
     * the same pair closes STYLEABLE_115 and sits at slots 19 and 20 of STYLEABLE_74.
     */
    public static final int STYLEABLE_78_INDEX_11 = 11;
    public static final int STYLEABLE_78_INDEX_12 = 12;
    /**
     * Five constants for the five entries of STYLEABLE_79, which ends with 2130970197 at slot 4;
     * that value is also the whole of STYLEABLE_125 and slot 1 of STYLEABLE_82.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_79_INDEX_1 = 1;
    public static final int STYLEABLE_79_INDEX_2 = 2;
    public static final int STYLEABLE_79_INDEX_3 = 3;
    public static final int STYLEABLE_79_INDEX_4 = 4;
    /**
     * STYLEABLE_81 has five entries, but only INDEX_0 to INDEX_3 are defined, so slot 4, holding
     * 2130969303, has no name.
     */
    public static final int STYLEABLE_81_INDEX_0 = 0;
    public static final int STYLEABLE_81_INDEX_1 = 1;
    public static final int STYLEABLE_81_INDEX_2 = 2;
    public static final int STYLEABLE_81_INDEX_3 = 3;
    /**
     * STYLEABLE_82 reuses two values of STYLEABLE_79: 2130968775 at slot 0 and 2130970197 at slot
     * 1, where STYLEABLE_79 holds them at slots 0 and 4.
     */
    public static final int STYLEABLE_82_INDEX_0 = 0;
    public static final int STYLEABLE_82_INDEX_1 = 1;
    /**
     * The two entries of STYLEABLE_83 are 2130969721 and 2130969729, a pair that has no index
     * constants in STYLEABLE_49, 74, 78, 101, 115 and 130.
     */
    public static final int STYLEABLE_83_INDEX_0 = 0;
    public static final int STYLEABLE_83_INDEX_1 = 1;
    /**
     * Six constants for the six entries of STYLEABLE_84, all higher-range, from 2130970106 to
     * 2130970169.
     */
    public static final int STYLEABLE_84_INDEX_0 = 0;
    public static final int STYLEABLE_84_INDEX_1 = 1;
    public static final int STYLEABLE_84_INDEX_2 = 2;
    public static final int STYLEABLE_84_INDEX_3 = 3;
    public static final int STYLEABLE_84_INDEX_4 = 4;
    public static final int STYLEABLE_84_INDEX_5 = 5;
    /**
     * STYLEABLE_85 and STYLEABLE_86 each have three entries and share their last two, 16844159 and
     * 2130969385; they differ only at slot 0.
     */
    public static final int STYLEABLE_85_INDEX_0 = 0;
    public static final int STYLEABLE_85_INDEX_1 = 1;
    public static final int STYLEABLE_85_INDEX_2 = 2;
    /**
     * Slot 0 of STYLEABLE_86 holds 16842804, the value that also opens STYLEABLE_17, 18, 29, 131
     * and 133.
     */
    public static final int STYLEABLE_86_INDEX_0 = 0;
    public static final int STYLEABLE_86_INDEX_1 = 1;
    public static final int STYLEABLE_86_INDEX_2 = 2;
    /**
     * STYLEABLE_88 has five entries, all named; INDEX_2 selects 2130969539, which is also slot 11
     * of STYLEABLE_22.
     */
    public static final int STYLEABLE_88_INDEX_0 = 0;
    public static final int STYLEABLE_88_INDEX_1 = 1;
    public static final int STYLEABLE_88_INDEX_2 = 2;
    public static final int STYLEABLE_88_INDEX_3 = 3;
    public static final int STYLEABLE_88_INDEX_4 = 4;
    /**
     * All five entries of STYLEABLE_98 are named: three lower-range values, then 2130969413 at
     * INDEX_3 and 2130969721 at INDEX_4.
     */
    public static final int STYLEABLE_98_INDEX_0 = 0;
    public static final int STYLEABLE_98_INDEX_1 = 1;
    public static final int STYLEABLE_98_INDEX_2 = 2;
    public static final int STYLEABLE_98_INDEX_3 = 3;
    public static final int STYLEABLE_98_INDEX_4 = 4;
    /**
     * STYLEABLE_99 has 14 entries, eight on its first line and six on the second, and INDEX_0 to
     * INDEX_13 name every one; INDEX_8 selects 2130969277, the first value of the second line.
     */
    public static final int STYLEABLE_99_INDEX_0 = 0;
    public static final int STYLEABLE_99_INDEX_1 = 1;
    public static final int STYLEABLE_99_INDEX_2 = 2;
    public static final int STYLEABLE_99_INDEX_3 = 3;
    public static final int STYLEABLE_99_INDEX_4 = 4;
    public static final int STYLEABLE_99_INDEX_5 = 5;
    public static final int STYLEABLE_99_INDEX_6 = 6;
    public static final int STYLEABLE_99_INDEX_7 = 7;
    public static final int STYLEABLE_99_INDEX_8 = 8;
    public static final int STYLEABLE_99_INDEX_9 = 9;
    public static final int STYLEABLE_99_INDEX_10 = 10;
    public static final int STYLEABLE_99_INDEX_11 = 11;
    public static final int STYLEABLE_99_INDEX_12 = 12;
    public static final int STYLEABLE_99_INDEX_13 = 13;
    /**
     * STYLEABLE_100 has five entries, all named; 2130969565 at INDEX_3 and 2130969571 at INDEX_4
     * also appear in STYLEABLE_60, at slots 3 and 6.
     */
    public static final int STYLEABLE_100_INDEX_0 = 0;
    public static final int STYLEABLE_100_INDEX_1 = 1;
    public static final int STYLEABLE_100_INDEX_2 = 2;
    public static final int STYLEABLE_100_INDEX_3 = 3;
    public static final int STYLEABLE_100_INDEX_4 = 4;
    /**
     * STYLEABLE_101 holds 35 entries: four lower-range values, then 31 higher-range ones. The
     * names run unbroken from INDEX_0 to INDEX_27, covering its first three lines and the first
     * four values of the fourth.
     */
    public static final int STYLEABLE_101_INDEX_0 = 0;
    public static final int STYLEABLE_101_INDEX_1 = 1;
    public static final int STYLEABLE_101_INDEX_2 = 2;
    public static final int STYLEABLE_101_INDEX_3 = 3;
    public static final int STYLEABLE_101_INDEX_4 = 4;
    public static final int STYLEABLE_101_INDEX_5 = 5;
    public static final int STYLEABLE_101_INDEX_6 = 6;
    public static final int STYLEABLE_101_INDEX_7 = 7;
    public static final int STYLEABLE_101_INDEX_8 = 8;
    public static final int STYLEABLE_101_INDEX_9 = 9;
    public static final int STYLEABLE_101_INDEX_10 = 10;
    public static final int STYLEABLE_101_INDEX_11 = 11;
    public static final int STYLEABLE_101_INDEX_12 = 12;
    public static final int STYLEABLE_101_INDEX_13 = 13;
    public static final int STYLEABLE_101_INDEX_14 = 14;
    public static final int STYLEABLE_101_INDEX_15 = 15;
    public static final int STYLEABLE_101_INDEX_16 = 16;
    public static final int STYLEABLE_101_INDEX_17 = 17;
    public static final int STYLEABLE_101_INDEX_18 = 18;
    public static final int STYLEABLE_101_INDEX_19 = 19;
    public static final int STYLEABLE_101_INDEX_20 = 20;
    public static final int STYLEABLE_101_INDEX_21 = 21;
    public static final int STYLEABLE_101_INDEX_22 = 22;
    public static final int STYLEABLE_101_INDEX_23 = 23;
    public static final int STYLEABLE_101_INDEX_24 = 24;
    public static final int STYLEABLE_101_INDEX_25 = 25;
    public static final int STYLEABLE_101_INDEX_26 = 26;
    public static final int STYLEABLE_101_INDEX_27 = 27;
    /**
     * Slots 28 and 29 of STYLEABLE_101, holding 2130969721 and 2130969729, are unnamed; INDEX_30
     * to INDEX_34 continue up to 2130970158 in its last slot.
     */
    public static final int STYLEABLE_101_INDEX_30 = 30;
    public static final int STYLEABLE_101_INDEX_31 = 31;
    public static final int STYLEABLE_101_INDEX_32 = 32;
    public static final int STYLEABLE_101_INDEX_33 = 33;
    public static final int STYLEABLE_101_INDEX_34 = 34;
    /**
     * STYLEABLE_107 holds one entry, 2130969445, which is also slot 1 of STYLEABLE_33.
     */
    public static final int STYLEABLE_107_INDEX_0 = 0;
    /**
     * STYLEABLE_108 has two entries, 2130969480 and 2130970209, both named.
     */
    public static final int STYLEABLE_108_INDEX_0 = 0;
    public static final int STYLEABLE_108_INDEX_1 = 1;
    /**
     * STYLEABLE_111 and STYLEABLE_112 are one-entry arrays, so 0 is the only valid index for each.
     */
    public static final int STYLEABLE_111_INDEX_0 = 0;
    public static final int STYLEABLE_112_INDEX_0 = 0;
    /**
     * All ten entries of STYLEABLE_114 are named, running from 2130968962 to 2130968972; the run
     * leaves out 2130968967, which is slot 8 of STYLEABLE_74 instead.
     */
    public static final int STYLEABLE_114_INDEX_0 = 0;
    public static final int STYLEABLE_114_INDEX_1 = 1;
    public static final int STYLEABLE_114_INDEX_2 = 2;
    public static final int STYLEABLE_114_INDEX_3 = 3;
    public static final int STYLEABLE_114_INDEX_4 = 4;
    public static final int STYLEABLE_114_INDEX_5 = 5;
    public static final int STYLEABLE_114_INDEX_6 = 6;
    public static final int STYLEABLE_114_INDEX_7 = 7;
    public static final int STYLEABLE_114_INDEX_8 = 8;
    public static final int STYLEABLE_114_INDEX_9 = 9;
    /**
     * STYLEABLE_115 has eleven entries. INDEX_0 to INDEX_6 name its first seven, 2130968951 to
     * 2130968957, and slots 7 and 8 then go unnamed.
     */
    public static final int STYLEABLE_115_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_3 = 3;
    public static final int STYLEABLE_115_INDEX_4 = 4;
    public static final int STYLEABLE_115_INDEX_5 = 5;
    public static final int STYLEABLE_115_INDEX_6 = 6;
    /**
     * INDEX_9 and INDEX_10 select 2130969798 and 2130969799, the closing pair of STYLEABLE_115.
     */
    public static final int STYLEABLE_115_INDEX_9 = 9;
    public static final int STYLEABLE_115_INDEX_10 = 10;
    /**
     * STYLEABLE_116 has 22 entries; slot 1, holding 16842788, has no constant, and INDEX_2 to
     * INDEX_21 name the rest without a gap.
     */
    public static final int STYLEABLE_116_INDEX_0 = 0;
    public static final int STYLEABLE_116_INDEX_2 = 2;
    public static final int STYLEABLE_116_INDEX_3 = 3;
    public static final int STYLEABLE_116_INDEX_4 = 4;
    public static final int STYLEABLE_116_INDEX_5 = 5;
    public static final int STYLEABLE_116_INDEX_6 = 6;
    public static final int STYLEABLE_116_INDEX_7 = 7;
    public static final int STYLEABLE_116_INDEX_8 = 8;
    public static final int STYLEABLE_116_INDEX_9 = 9;
    public static final int STYLEABLE_116_INDEX_10 = 10;
    public static final int STYLEABLE_116_INDEX_11 = 11;
    public static final int STYLEABLE_116_INDEX_12 = 12;
    public static final int STYLEABLE_116_INDEX_13 = 13;
    public static final int STYLEABLE_116_INDEX_14 = 14;
    public static final int STYLEABLE_116_INDEX_15 = 15;
    public static final int STYLEABLE_116_INDEX_16 = 16;
    public static final int STYLEABLE_116_INDEX_17 = 17;
    public static final int STYLEABLE_116_INDEX_18 = 18;
    public static final int STYLEABLE_116_INDEX_19 = 19;
    public static final int STYLEABLE_116_INDEX_20 = 20;
    public static final int STYLEABLE_116_INDEX_21 = 21;
    /**
     * Ten constants for all ten entries of STYLEABLE_118; here INDEX_8 and INDEX_9 do name
     * 2130969721 and 2130969729, the pair left unnamed in several larger arrays.
     */
    public static final int STYLEABLE_118_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_6 = 6;
    public static final int STYLEABLE_118_INDEX_7 = 7;
    public static final int STYLEABLE_118_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_9 = 9;
    /**
     * STYLEABLE_125 holds a single entry, 2130970197.
     */
    public static final int STYLEABLE_125_INDEX_0 = 0;
    /**
     * STYLEABLE_126 has three lower-range entries, all named; 16842754 at INDEX_0 also opens
     * STYLEABLE_90.
     */
    public static final int STYLEABLE_126_INDEX_0 = 0;
    public static final int STYLEABLE_126_INDEX_1 = 1;
    public static final int STYLEABLE_126_INDEX_2 = 2;
    /**
     * STYLEABLE_127 has 26 ascending entries, all named. Values rise by one from 2130969979 at
     * INDEX_0 to 2130970000 at INDEX_21, then step by two to 2130970002 and 2130970004, so
     * INDEX_20 gives 2130969979 + 20 but INDEX_23 gives 2130970004, not 2130970002; a value cannot
     * be computed from its position.
     */
    public static final int STYLEABLE_127_INDEX_0 = 0;
    public static final int STYLEABLE_127_INDEX_1 = 1;
    public static final int STYLEABLE_127_INDEX_2 = 2;
    public static final int STYLEABLE_127_INDEX_3 = 3;
    public static final int STYLEABLE_127_INDEX_4 = 4;
    public static final int STYLEABLE_127_INDEX_5 = 5;
    public static final int STYLEABLE_127_INDEX_6 = 6;
    public static final int STYLEABLE_127_INDEX_7 = 7;
    public static final int STYLEABLE_127_INDEX_8 = 8;
    public static final int STYLEABLE_127_INDEX_9 = 9;
    public static final int STYLEABLE_127_INDEX_10 = 10;
    public static final int STYLEABLE_127_INDEX_11 = 11;
    public static final int STYLEABLE_127_INDEX_12 = 12;
    public static final int STYLEABLE_127_INDEX_13 = 13;
    public static final int STYLEABLE_127_INDEX_14 = 14;
    public static final int STYLEABLE_127_INDEX_15 = 15;
    public static final int STYLEABLE_127_INDEX_16 = 16;
    public static final int STYLEABLE_127_INDEX_17 = 17;
    public static final int STYLEABLE_127_INDEX_18 = 18;
    public static final int STYLEABLE_127_INDEX_19 = 19;
    public static final int STYLEABLE_127_INDEX_20 = 20;
    public static final int STYLEABLE_127_INDEX_21 = 21;
    public static final int STYLEABLE_127_INDEX_22 = 22;
    public static final int STYLEABLE_127_INDEX_23 = 23;
    public static final int STYLEABLE_127_INDEX_24 = 24;
    public static final int STYLEABLE_127_INDEX_25 = 25;
    /**
     * STYLEABLE_128 has 16 entries: twelve lower-range values, then four higher-range ones. Names
     * cover INDEX_0 to INDEX_10, then only INDEX_12 and INDEX_14.
     */
    public static final int STYLEABLE_128_INDEX_0 = 0;
    public static final int STYLEABLE_128_INDEX_1 = 1;
    public static final int STYLEABLE_128_INDEX_2 = 2;
    public static final int STYLEABLE_128_INDEX_3 = 3;
    public static final int STYLEABLE_128_INDEX_4 = 4;
    public static final int STYLEABLE_128_INDEX_5 = 5;
    public static final int STYLEABLE_128_INDEX_6 = 6;
    public static final int STYLEABLE_128_INDEX_7 = 7;
    public static final int STYLEABLE_128_INDEX_8 = 8;
    public static final int STYLEABLE_128_INDEX_9 = 9;
    public static final int STYLEABLE_128_INDEX_10 = 10;
    /**
     * Slots 11, 13 and 15 of STYLEABLE_128 (16844165, 2130969176, 2130970091) are unnamed;
     * INDEX_12 selects 2130969167 and INDEX_14 selects 2130970034. Those four higher-range values
     * also appear in STYLEABLE_18, in the same relative order.
     */
    public static final int STYLEABLE_128_INDEX_12 = 12;
    public static final int STYLEABLE_128_INDEX_14 = 14;
    /**
     * STYLEABLE_129 holds a single entry, 2130970086.
     */
    public static final int STYLEABLE_129_INDEX_0 = 0;
    /**
     * STYLEABLE_130, at 67 entries, is the longest array that has index constants: seven
     * lower-range values, then 60 higher-range ones. INDEX_0 to INDEX_56 run without a break
     * through its first seven lines.
     */
    public static final int STYLEABLE_130_INDEX_0 = 0;
    public static final int STYLEABLE_130_INDEX_1 = 1;
    public static final int STYLEABLE_130_INDEX_2 = 2;
    public static final int STYLEABLE_130_INDEX_3 = 3;
    public static final int STYLEABLE_130_INDEX_4 = 4;
    public static final int STYLEABLE_130_INDEX_5 = 5;
    public static final int STYLEABLE_130_INDEX_6 = 6;
    public static final int STYLEABLE_130_INDEX_7 = 7;
    public static final int STYLEABLE_130_INDEX_8 = 8;
    public static final int STYLEABLE_130_INDEX_9 = 9;
    public static final int STYLEABLE_130_INDEX_10 = 10;
    public static final int STYLEABLE_130_INDEX_11 = 11;
    public static final int STYLEABLE_130_INDEX_12 = 12;
    public static final int STYLEABLE_130_INDEX_13 = 13;
    public static final int STYLEABLE_130_INDEX_14 = 14;
    public static final int STYLEABLE_130_INDEX_15 = 15;
    public static final int STYLEABLE_130_INDEX_16 = 16;
    public static final int STYLEABLE_130_INDEX_17 = 17;
    public static final int STYLEABLE_130_INDEX_18 = 18;
    public static final int STYLEABLE_130_INDEX_19 = 19;
    public static final int STYLEABLE_130_INDEX_20 = 20;
    public static final int STYLEABLE_130_INDEX_21 = 21;
    public static final int STYLEABLE_130_INDEX_22 = 22;
    public static final int STYLEABLE_130_INDEX_23 = 23;
    public static final int STYLEABLE_130_INDEX_24 = 24;
    public static final int STYLEABLE_130_INDEX_25 = 25;
    public static final int STYLEABLE_130_INDEX_26 = 26;
    public static final int STYLEABLE_130_INDEX_27 = 27;
    public static final int STYLEABLE_130_INDEX_28 = 28;
    public static final int STYLEABLE_130_INDEX_29 = 29;
    public static final int STYLEABLE_130_INDEX_30 = 30;
    public static final int STYLEABLE_130_INDEX_31 = 31;
    public static final int STYLEABLE_130_INDEX_32 = 32;
    public static final int STYLEABLE_130_INDEX_33 = 33;
    public static final int STYLEABLE_130_INDEX_34 = 34;
    public static final int STYLEABLE_130_INDEX_35 = 35;
    public static final int STYLEABLE_130_INDEX_36 = 36;
    public static final int STYLEABLE_130_INDEX_37 = 37;
    public static final int STYLEABLE_130_INDEX_38 = 38;
    public static final int STYLEABLE_130_INDEX_39 = 39;
    public static final int STYLEABLE_130_INDEX_40 = 40;
    public static final int STYLEABLE_130_INDEX_41 = 41;
    public static final int STYLEABLE_130_INDEX_42 = 42;
    public static final int STYLEABLE_130_INDEX_43 = 43;
    public static final int STYLEABLE_130_INDEX_44 = 44;
    public static final int STYLEABLE_130_INDEX_45 = 45;
    public static final int STYLEABLE_130_INDEX_46 = 46;
    public static final int STYLEABLE_130_INDEX_47 = 47;
    public static final int STYLEABLE_130_INDEX_48 = 48;
    public static final int STYLEABLE_130_INDEX_49 = 49;
    public static final int STYLEABLE_130_INDEX_50 = 50;
    public static final int STYLEABLE_130_INDEX_51 = 51;
    public static final int STYLEABLE_130_INDEX_52 = 52;
    public static final int STYLEABLE_130_INDEX_53 = 53;
    public static final int STYLEABLE_130_INDEX_54 = 54;
    public static final int STYLEABLE_130_INDEX_55 = 55;
    public static final int STYLEABLE_130_INDEX_56 = 56;
    /**
     * Slots 57 and 58 of STYLEABLE_130, holding 2130969721 and 2130969729, have no constants;
     * INDEX_59 to INDEX_66 select 2130969780 through 2130969814, and INDEX_66 is the last slot.
     */
    public static final int STYLEABLE_130_INDEX_59 = 59;
    public static final int STYLEABLE_130_INDEX_60 = 60;
    public static final int STYLEABLE_130_INDEX_61 = 61;
    public static final int STYLEABLE_130_INDEX_62 = 62;
    public static final int STYLEABLE_130_INDEX_63 = 63;
    public static final int STYLEABLE_130_INDEX_64 = 64;
    public static final int STYLEABLE_130_INDEX_65 = 65;
    public static final int STYLEABLE_130_INDEX_66 = 66;
    /**
     * STYLEABLE_131 is three entries long: the lower-range 16842804 at INDEX_0, then 2130969082
     * and 2130969083.
     */
    public static final int STYLEABLE_131_INDEX_0 = 0;
    public static final int STYLEABLE_131_INDEX_1 = 1;
    public static final int STYLEABLE_131_INDEX_2 = 2;
    /**
     * Eight constants for the eight entries of STYLEABLE_133; only INDEX_7 selects a higher-range
     * value, 2130968707.
     */
    public static final int STYLEABLE_133_INDEX_0 = 0;
    public static final int STYLEABLE_133_INDEX_1 = 1;
    public static final int STYLEABLE_133_INDEX_2 = 2;
    public static final int STYLEABLE_133_INDEX_3 = 3;
    public static final int STYLEABLE_133_INDEX_4 = 4;
    public static final int STYLEABLE_133_INDEX_5 = 5;
    public static final int STYLEABLE_133_INDEX_6 = 6;
    public static final int STYLEABLE_133_INDEX_7 = 7;

    /**
     * STYLEABLE_1 has 29 entries and no index constants. The arrays are created when the class is
     * initialized; they are not compile-time constants, so callers reach them through this class
     * at run time instead of holding copies. final fixes only each array reference: element values
     * can still be assigned, and every reader shares the one array object.
     */
    public static final int[] STYLEABLE_1 = new int[]{2130968698, 2130968705, 2130968706, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949,
            2130968950, 2130969000, 2130969029, 2130969030, 2130969064, 2130969190, 2130969197, 2130969205,
            2130969206, 2130969211, 2130969233, 2130969274, 2130969407, 2130969540, 2130969639, 2130969660,
            2130969661, 2130969806, 2130969810, 2130970125, 2130970146};
    /**
     * STYLEABLE_2 and STYLEABLE_3 are one-entry arrays; the 16843071 in STYLEABLE_3 also opens
     * STYLEABLE_27 and sits at slot 3 of STYLEABLE_130.
     */
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    /**
     * STYLEABLE_4 is empty: its length is 0, a loop over it runs no iterations, and any index read
     * throws ArrayIndexOutOfBoundsException. STYLEABLE_14 is built the same way.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    /**
     * STYLEABLE_5 shares its first two entries, 2130968698 and 2130968705, with slots 0 and 1 of
     * STYLEABLE_1, and its last, 2130970146, with the last slot of STYLEABLE_1.
     */
    public static final int[] STYLEABLE_5 = new int[]{2130968698, 2130968705, 2130968873, 2130969190, 2130969810, 2130970146};
    public static final int[] STYLEABLE_6 = new int[]{2130969096, 2130969240};
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130968770, 2130968771, 2130969395, 2130969396, 2130969536, 2130969743, 2130969750};
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * STYLEABLE_11 is the array the first index constants address: STYLEABLE_11_INDEX_0 selects
     * 16842964 and STYLEABLE_11_INDEX_7 selects 2130969796.
     */
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130969064, 2130969097, 2130969382, 2130969383, 2130969796};
    public static final int[] STYLEABLE_12 = new int[]{2130969788, 2130969789, 2130969792, 2130969793};
    /**
     * The three values of STYLEABLE_13 run consecutively from 2130969377 to 2130969379, in the
     * slots named by STYLEABLE_13_INDEX_0 to INDEX_2.
     */
    public static final int[] STYLEABLE_13 = new int[]{2130969377, 2130969378, 2130969379};
    public static final int[] STYLEABLE_14 = new int[0];
    public static final int[] STYLEABLE_15 = new int[]{16843033, 2130969775, 2130970122, 2130970124};
    public static final int[] STYLEABLE_16 = new int[]{16843074, 2130970118, 2130970119, 2130970120};
    public static final int[] STYLEABLE_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_18 = new int[]{16842804, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130969043, 2130969044,
            2130969045, 2130969046, 2130969048, 2130969049, 2130969050, 2130969051, 2130969068, 2130969131,
            2130969167, 2130969176, 2130969302, 2130969385, 2130970034, 2130970091};
    /**
     * STYLEABLE_19 has no index constants; it begins with two lower-range values, 16842839 and
     * 16842926, before its long higher-range run.
     */
    public static final int[] STYLEABLE_19 = new int[]{16842839, 16842926, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623,
            2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968630, 2130968632,
            2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640,
            2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648,
            2130968649, 2130968650, 2130968659, 2130968668, 2130968669, 2130968670, 2130968671, 2130968691,
            2130968739, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968773, 2130968774,
            2130968811, 2130968821, 2130968887, 2130968888, 2130968889, 2130968891, 2130968892, 2130968893,
            2130968894, 2130968911, 2130968913, 2130968924, 2130968960, 2130969020, 2130969025, 2130969026,
            2130969032, 2130969037, 2130969055, 2130969056, 2130969060, 2130969061, 2130969063, 2130969205,
            2130969227, 2130969391, 2130969392, 2130969393, 2130969394, 2130969397, 2130969398, 2130969399,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969573, 2130969574,
            2130969575, 2130969638, 2130969640, 2130969672, 2130969675, 2130969676, 2130969677, 2130969705,
            2130969710, 2130969714, 2130969715, 2130969762, 2130969763, 2130969975, 2130970057, 2130970059,
            2130970060, 2130970061, 2130970063, 2130970064, 2130970065, 2130970066, 2130970078, 2130970079,
            2130970150, 2130970151, 2130970153, 2130970154, 2130970213, 2130970242, 2130970243, 2130970244,
            2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251};
    public static final int[] STYLEABLE_20 = new int[]{2130968699, 2130968709, 2130968710, 2130968712, 2130968713, 2130968714, 2130969207, 2130969208,
            2130969462, 2130969550, 2130970210, 2130970211};
    public static final int[] STYLEABLE_21 = new int[]{16843065, 2130969195, 2130969234, 2130969479, 2130969734, 2130969736, 2130970163, 2130970166,
            2130970171};
    public static final int[] STYLEABLE_22 = new int[]{2130968707, 2130969064, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969198, 2130969472, 2130969539, 2130969565, 2130969567, 2130969568, 2130969688};
    public static final int[] STYLEABLE_23 = new int[]{16843072, 2130969268};
    public static final int[] STYLEABLE_24 = new int[]{16843039, 16843040, 16843840, 2130968707, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968727, 2130968728, 2130968729, 2130969184, 2130969414, 2130969415, 2130969416,
            2130969565, 2130969567, 2130969568, 2130969571, 2130969721, 2130969729};
    public static final int[] STYLEABLE_25 = new int[]{2130968675};
    public static final int[] STYLEABLE_26 = new int[]{2130969668, 2130969732};
    public static final int[] STYLEABLE_27 = new int[]{16843071, 16843072, 2130968786, 2130968787, 2130968788, 2130968790, 2130968791, 2130968792,
            2130968951, 2130968952, 2130968954, 2130968955, 2130968957};
    public static final int[] STYLEABLE_28 = new int[]{16843016, 2130968808, 2130968809, 2130968810};
    /**
     * The first seven entries of STYLEABLE_29 are lower-range, so the first higher-range value,
     * 2130968814, is reached by STYLEABLE_29_INDEX_7.
     */
    public static final int[] STYLEABLE_29 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968814, 2130968815,
            2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968826, 2130968827, 2130968828,
            2130968829, 2130968830, 2130968831, 2130968832, 2130968837, 2130968838, 2130968839, 2130968841,
            2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969084,
            2130969196, 2130969213, 2130969219, 2130969692, 2130969721, 2130969729, 2130969739, 2130970081,
            2130970097};
    public static final int[] STYLEABLE_30 = new int[]{2130968813, 2130968833, 2130968834, 2130968835, 2130969717, 2130969751, 2130969753};
    public static final int[] STYLEABLE_31 = new int[]{2130969235, 2130969237, 2130969238};
    public static final int[] STYLEABLE_32 = new int[]{2130968862, 2130968865};
    public static final int[] STYLEABLE_33 = new int[]{2130968863, 2130969445, 2130969718};
    public static final int[] STYLEABLE_34 = new int[]{2130968878, 2130968879, 2130968880, 2130968958, 2130969099, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969104, 2130969105, 2130969106, 2130969113, 2130969179, 2130969466, 2130969699,
            2130969701, 2130969797, 2130970125, 2130970128, 2130970129, 2130970139, 2130970145, 2130970149};
    public static final int[] STYLEABLE_35 = new int[]{2130969315, 2130969316};
    public static final int[] STYLEABLE_36 = new int[]{16843173, 16843551, 16844359, 2130968676, 2130969298};
    public static final int[] STYLEABLE_37 = new int[]{16843015, 2130968767, 2130968775, 2130968776};
    /**
     * STYLEABLE_38, STYLEABLE_39, STYLEABLE_41 and STYLEABLE_66 share many values from 2130969317
     * upward, but at different slots, because each has a different number of entries ahead of that
     * run; none of the four has index constants.
     */
    public static final int[] STYLEABLE_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968681, 2130968682,
            2130968716, 2130968717, 2130968718, 2130968806, 2130968932, 2130968933, 2130969042, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969186, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
            2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
            2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
            2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
            2130969372, 2130969375, 2130969380, 2130969530, 2130969531, 2130969581, 2130969599, 2130969636,
            2130969663, 2130969664, 2130969665, 2130970174, 2130970176, 2130970178, 2130970222};
    public static final int[] STYLEABLE_39 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968716, 2130968717, 2130968718,
            2130968806, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968929, 2130968932,
            2130968933, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162,
            2130969163, 2130969164, 2130969165, 2130969186, 2130969309, 2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327,
            2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335,
            2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
            2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359,
            2130969360, 2130969361, 2130969362, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368,
            2130969369, 2130969370, 2130969371, 2130969372, 2130969375, 2130969376, 2130969380};
    public static final int[] STYLEABLE_40 = new int[]{2130968943, 2130969605};
    public static final int[] STYLEABLE_41 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968681, 2130968682, 2130968716, 2130968717, 2130968718, 2130968806, 2130968928, 2130968932,
            2130968933, 2130969018, 2130969042, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
            2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969186, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
            2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
            2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969359, 2130969360,
            2130969361, 2130969362, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
            2130969370, 2130969371, 2130969372, 2130969375, 2130969380, 2130969530, 2130969531, 2130969581,
            2130969599, 2130969636, 2130969665, 2130970176, 2130970178};
    public static final int[] STYLEABLE_42 = new int[]{2130969297, 2130969795};
    public static final int[] STYLEABLE_43 = new int[]{16842931, 2130969312, 2130969313, 2130969314, 2130969363, 2130969373, 2130969374};
    public static final int[] STYLEABLE_44 = new int[]{2130968689, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969001,
            2130969002, 2130969003, 2130969476};
    public static final int[] STYLEABLE_45 = new int[]{2130968687, 2130968688, 2130968715, 2130968886, 2130969047, 2130969183, 2130969761, 2130970103};
    /**
     * STYLEABLE_46 holds only 2130969064, which sits at slot 3 of STYLEABLE_11, slot 1 of
     * STYLEABLE_22 and STYLEABLE_47, and slot 4 of STYLEABLE_49.
     */
    public static final int[] STYLEABLE_46 = new int[]{2130969064};
    public static final int[] STYLEABLE_47 = new int[]{2130968877, 2130969064, 2130969107, 2130969196, 2130969739, 2130969745};
    public static final int[] STYLEABLE_48 = new int[]{2130968719, 2130968720};
    public static final int[] STYLEABLE_49 = new int[]{16842766, 2130968707, 2130968708, 2130968738, 2130969064, 2130969084, 2130969121, 2130969122,
            2130969196, 2130969210, 2130969464, 2130969658, 2130969692, 2130969721, 2130969729, 2130969739,
            2130970196};
    public static final int[] STYLEABLE_50 = new int[]{2130968719};
    public static final int[] STYLEABLE_51 = new int[]{2130969285, 2130969386};
    public static final int[] STYLEABLE_52 = new int[]{2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
    public static final int[] STYLEABLE_53 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969166, 2130969175, 2130969176, 2130969177,
            2130970183};
    public static final int[] STYLEABLE_54 = new int[]{16843017, 16843264, 2130969180};
    public static final int[] STYLEABLE_55 = new int[]{16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_56 = new int[]{16842755, 16842961};
    public static final int[] STYLEABLE_57 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_58 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_59 = new int[]{2130968678, 2130968730, 2130968758, 2130968959, 2130968990, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969563, 2130969694, 2130969695, 2130969696, 2130970234};
    /**
     * STYLEABLE_60 holds the same values as slots 13 to 19 of STYLEABLE_24, but as its own array
     * object, so assigning an element in one does not change the other.
     */
    public static final int[] STYLEABLE_60 = new int[]{2130969414, 2130969415, 2130969416, 2130969565, 2130969567, 2130969568, 2130969571};
    public static final int[] STYLEABLE_61 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968993, 2130969182, 2130969530, 2130969532, 2130970174, 2130970176,
            2130970178};
    public static final int[] STYLEABLE_62 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968993, 2130969182, 2130969530, 2130969532, 2130970176, 2130970178, 2130970236,
            2130970237, 2130970238, 2130970239, 2130970240};
    public static final int[] STYLEABLE_63 = new int[]{2130968993, 2130969042, 2130969182, 2130969295, 2130969532, 2130969581, 2130969593, 2130969594,
            2130969595, 2130969596, 2130969754, 2130970176};
    public static final int[] STYLEABLE_64 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968993, 2130969182, 2130969530, 2130969532, 2130970176, 2130970178, 2130970235,
            2130970236, 2130970237, 2130970238, 2130970239};
    public static final int[] STYLEABLE_65 = new int[]{2130969182, 2130969532, 2130969533, 2130969534, 2130969552, 2130969554, 2130969555, 2130970180,
            2130970181, 2130970182, 2130970215, 2130970216, 2130970217};
    public static final int[] STYLEABLE_66 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968716, 2130968717, 2130968718, 2130968806, 2130968932, 2130968933, 2130969186, 2130969317,
            2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
            2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
            2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
            2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349,
            2130969350, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358,
            2130969359, 2130969360, 2130969361, 2130969362, 2130969364, 2130969365, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969375, 2130969380, 2130969463,
            2130969468, 2130969478, 2130969482};
    public static final int[] STYLEABLE_67 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969030, 2130969035, 2130969470, 2130969737};
    public static final int[] STYLEABLE_68 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_69 = new int[]{2130969232, 2130969236};
    public static final int[] STYLEABLE_70 = new int[]{16843436, 16843437};
    public static final int[] STYLEABLE_71 = new int[]{2130968700, 2130968701, 2130968702, 2130968703};
    public static final int[] STYLEABLE_72 = new int[]{2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422};
    public static final int[] STYLEABLE_73 = new int[]{16843296, 16843916, 2130969746, 2130969747, 2130969748, 2130969749};
    /**
     * STYLEABLE_74 and STYLEABLE_77 both contain 16843191 to 16843194, at slots 1 to 4 here and
     * slots 0 to 3 in STYLEABLE_77, so STYLEABLE_74_INDEX_1 and STYLEABLE_77_INDEX_0 select the
     * same value.
     */
    public static final int[] STYLEABLE_74 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968707, 2130968708, 2130968967,
            2130969064, 2130969211, 2130969214, 2130969215, 2130969217, 2130969220, 2130969221, 2130969692,
            2130969721, 2130969729, 2130969798, 2130969799, 2130970148};
    public static final int[] STYLEABLE_75 = new int[]{2130968812, 2130969717, 2130969753};
    public static final int[] STYLEABLE_76 = new int[]{16843277, 2130969004, 2130969005, 2130969006, 2130969007, 2130969546, 2130969674, 2130970256,
            2130970257, 2130970258};
    public static final int[] STYLEABLE_77 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969266, 2130969278, 2130969279, 2130969286,
            2130969287, 2130969291};
    public static final int[] STYLEABLE_78 = new int[]{16843237, 2130968789, 2130968814, 2130968816, 2130968817, 2130968818, 2130968819, 2130969692,
            2130969721, 2130969729, 2130969790, 2130969798, 2130969799};
    public static final int[] STYLEABLE_79 = new int[]{2130968775, 2130968804, 2130969087, 2130969093, 2130970197};
    public static final int[] STYLEABLE_80 = new int[]{2130969791};
    public static final int[] STYLEABLE_81 = new int[]{2130969031, 2130969033, 2130969034, 2130969036, 2130969303};
    public static final int[] STYLEABLE_82 = new int[]{2130968775, 2130970197};
    public static final int[] STYLEABLE_83 = new int[]{2130969721, 2130969729};
    public static final int[] STYLEABLE_84 = new int[]{2130970106, 2130970107, 2130970108, 2130970167, 2130970168, 2130970169};
    public static final int[] STYLEABLE_85 = new int[]{16843958, 16844159, 2130969385};
    public static final int[] STYLEABLE_86 = new int[]{16842804, 16844159, 2130969385};
    public static final int[] STYLEABLE_87 = new int[]{2130968864, 2130969296};
    public static final int[] STYLEABLE_88 = new int[]{2130969408, 2130969410, 2130969539, 2130969807, 2130970127};
    public static final int[] STYLEABLE_89 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_90 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968631, 2130968651, 2130968653, 2130968677, 2130968944,
            2130969220, 2130969221, 2130969551, 2130969735, 2130970156};
    public static final int[] STYLEABLE_91 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969657, 2130969800};
    public static final int[] STYLEABLE_92 = new int[]{2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488};
    public static final int[] STYLEABLE_93 = new int[]{2130968681, 2130968682, 2130969042, 2130969529, 2130969531, 2130969581, 2130969663, 2130969664,
            2130969665, 2130970176};
    public static final int[] STYLEABLE_94 = new int[]{2130969553, 2130969556};
    public static final int[] STYLEABLE_95 = new int[]{2130968685, 2130968992, 2130969309, 2130969490, 2130969530, 2130969740};
    public static final int[] STYLEABLE_96 = new int[]{2130969011, 2130969310};
    public static final int[] STYLEABLE_97 = new int[]{2130970030, 2130970031, 2130970032};
    public static final int[] STYLEABLE_98 = new int[]{16843093, 16843097, 16843173, 2130969413, 2130969721};
    public static final int[] STYLEABLE_99 = new int[]{2130968707, 2130969064, 2130969264, 2130969265, 2130969270, 2130969271, 2130969275, 2130969276,
            2130969277, 2130969289, 2130969290, 2130969291, 2130969301, 2130969471};
    public static final int[] STYLEABLE_100 = new int[]{2130969189, 2130969273, 2130969473, 2130969565, 2130969571};
    /**
     * The four lower-range values of STYLEABLE_101 fill slots 0 to 3, so 2130968742 at
     * STYLEABLE_101_INDEX_4 is its first higher-range entry.
     */
    public static final int[] STYLEABLE_101 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968742, 2130969033, 2130969034, 2130969053,
            2130969064, 2130969189, 2130969265, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969288, 2130969291, 2130969292, 2130969471, 2130969721, 2130969729, 2130969801, 2130969802,
            2130969803, 2130969804, 2130970158};
    public static final int[] STYLEABLE_102 = new int[]{2130968860, 2130970029};
    public static final int[] STYLEABLE_103 = new int[]{2130968690, 2130969038, 2130969039, 2130969040, 2130969384, 2130969459, 2130969467, 2130969535,
            2130969544, 2130969558, 2130969693, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774,
            2130970159, 2130970160, 2130970161};
    public static final int[] STYLEABLE_104 = new int[]{16843126, 16843465, 2130969562};
    public static final int[] STYLEABLE_105 = new int[]{2130969787};
    public static final int[] STYLEABLE_106 = new int[]{16842972, 16843551, 2130969351, 2130969530, 2130970222};
    public static final int[] STYLEABLE_107 = new int[]{2130969445};
    public static final int[] STYLEABLE_108 = new int[]{2130969480, 2130970209};
    public static final int[] STYLEABLE_109 = new int[]{2130969564, 2130969570};
    public static final int[] STYLEABLE_110 = new int[]{16842948, 16842987, 16842993, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969311, 2130969690, 2130969760, 2130969778};
    public static final int[] STYLEABLE_111 = new int[]{2130969258};
    public static final int[] STYLEABLE_112 = new int[]{2130968726};
    public static final int[] STYLEABLE_113 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968866, 2130968927, 2130969012, 2130969185,
            2130969222, 2130969308, 2130969666, 2130969667, 2130969703, 2130969704, 2130969805, 2130969815,
            2130970227};
    public static final int[] STYLEABLE_114 = new int[]{2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968968, 2130968969, 2130968970,
            2130968971, 2130968972};
    /**
     * STYLEABLE_115 overlaps STYLEABLE_27: 2130968951, 2130968952, 2130968954, 2130968955 and
     * 2130968957 are slots 8 to 12 of STYLEABLE_27 but slots 0, 1, 3, 4 and 6 here.
     */
    public static final int[] STYLEABLE_115 = new int[]{2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969721,
            2130969729, 2130969798, 2130969799};
    public static final int[] STYLEABLE_116 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969187, 2130969188, 2130969299, 2130969300,
            2130970104, 2130970105, 2130970109, 2130970110, 2130970111, 2130970115, 2130970116, 2130970117,
            2130970121, 2130970163, 2130970164, 2130970165, 2130970170};
    public static final int[] STYLEABLE_117 = new int[]{2130969756, 2130969757, 2130969758};
    public static final int[] STYLEABLE_118 = new int[]{16843039, 2130968652, 2130968683, 2130968704, 2130968707, 2130968708, 2130969064, 2130969460,
            2130969721, 2130969729};
    public static final int[] STYLEABLE_119 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969639};
    public static final int[] STYLEABLE_120 = new int[]{16842960, 2130968934};
    /**
     * STYLEABLE_121 holds the same six values in the same order as STYLEABLE_8, but as a separate
     * array object, so comparing the two with == gives false while Arrays.equals gives true.
     */
    public static final int[] STYLEABLE_121 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * STYLEABLE_122 holds 16843161, the value at slot 1 of STYLEABLE_9 and slot 0 of STYLEABLE_10.
     */
    public static final int[] STYLEABLE_122 = new int[]{16843161};
    public static final int[] STYLEABLE_123 = new int[]{2130969013};
    public static final int[] STYLEABLE_124 = new int[]{16843044, 16843045, 16843074, 2130969742, 2130969769, 2130969971, 2130969972, 2130969976,
            2130970112, 2130970113, 2130970114, 2130970162, 2130970172, 2130970173};
    public static final int[] STYLEABLE_125 = new int[]{2130970197};
    public static final int[] STYLEABLE_126 = new int[]{16842754, 16842994, 16843087};
    /**
     * The values of STYLEABLE_127 are in ascending order. Inserting one means raising each later
     * STYLEABLE_127_INDEX constant by one: after adding 2130970001 at slot 22,
     * STYLEABLE_127_INDEX_22 would select 2130970001 instead of 2130970002.
     */
    public static final int[] STYLEABLE_127 = new int[]{2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986,
            2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994,
            2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970002, 2130970004,
            2130970005, 2130970006};
    /**
     * STYLEABLE_128 opens with 16842901, which is slot 1 of STYLEABLE_29, so STYLEABLE_29_INDEX_1
     * and STYLEABLE_128_INDEX_0 reach the same value through different positions.
     */
    public static final int[] STYLEABLE_128 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969167, 2130969176, 2130970034, 2130970091};
    public static final int[] STYLEABLE_129 = new int[]{2130970086};
    /**
     * The seven lower-range values of STYLEABLE_130 fill slots 0 to 6, so STYLEABLE_130_INDEX_7 is
     * the first to select a higher-range value, 2130968747.
     */
    public static final int[] STYLEABLE_130 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968747, 2130968748,
            2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756,
            2130968757, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130969076,
            2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969088, 2130969089, 2130969090,
            2130969091, 2130969092, 2130969094, 2130969095, 2130969098, 2130969191, 2130969192, 2130969193,
            2130969194, 2130969199, 2130969200, 2130969201, 2130969202, 2130969576, 2130969577, 2130969578,
            2130969579, 2130969580, 2130969602, 2130969603, 2130969604, 2130969654, 2130969655, 2130969656,
            2130969721, 2130969729, 2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969812,
            2130969813, 2130969814};
    public static final int[] STYLEABLE_131 = new int[]{16842804, 2130969082, 2130969083};
    public static final int[] STYLEABLE_132 = new int[]{16842927, 16843072, 2130968768, 2130968875, 2130968876, 2130968945, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968950, 2130969407, 2130969409, 2130969461, 2130969471, 2130969537,
            2130969538, 2130969639, 2130969806, 2130969808, 2130969809, 2130970125, 2130970133, 2130970134,
            2130970135, 2130970136, 2130970137, 2130970138, 2130970143, 2130970144};
    /**
     * STYLEABLE_133 and STYLEABLE_29 share 16842804, 16842904 and 16843087, at slots 0, 1 and 6
     * here but slots 0, 2 and 5 in STYLEABLE_29.
     */
    public static final int[] STYLEABLE_133 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968707};
    public static final int[] STYLEABLE_134 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970174};
    public static final int[] STYLEABLE_135 = new int[]{16842960, 2130968697, 2130968930, 2130968931, 2130969058, 2130969310, 2130969527, 2130969581,
            2130969779, 2130970175, 2130970177};
    public static final int[] STYLEABLE_136 = new int[]{2130968934, 2130969684, 2130969685, 2130969686, 2130969687};
    public static final int[] STYLEABLE_137 = new int[]{16842752, 16842970, 2130969566, 2130969569, 2130970102};
    /**
     * The pair 2130968707 and 2130968708 in STYLEABLE_138 sits at slots 1 and 2 here, at slots 1
     * and 2 of STYLEABLE_49 and at slots 6 and 7 of STYLEABLE_74, so the index for the pair
     * depends on the array.
     */
    public static final int[] STYLEABLE_138 = new int[]{16842964, 2130968707, 2130968708};
    /**
     * STYLEABLE_139 holds the single value 16842948, which also opens STYLEABLE_38, STYLEABLE_39,
     * STYLEABLE_41 and STYLEABLE_66.
     */
    public static final int[] STYLEABLE_139 = new int[]{16842948};
    /**
     * STYLEABLE_140 has no index constants. Its slot 0, 16842960, also opens STYLEABLE_120 and
     * STYLEABLE_135, and its slot 1, 16842994, is slot 1 of STYLEABLE_126 as well.
     */
    public static final int[] STYLEABLE_140 = new int[]{16842960, 16842994, 16842995};

}
