/*
 * Holds fixed tables of int values, plus named positions into those tables, with no methods and no
 * state beyond these constants. Each array holds distinct values in strictly ascending order and
 * is named after its first and last value, or after its only value when it has one. The INDEX
 * constants below give single slots: a reader pairs an array with the constant that carries the
 * same prefix and reads array[index] to get one value. Many values occur in several arrays at
 * different slots, so a position only means something for the array whose name it carries.
 */
package resources;

/**
 * Declared final, so it cannot be subclassed; every member is public static final, and the int[]
 * tables are built once when the class initializes. Every value is below 0x80000000, so all are
 * positive ints and each table's ascending order holds for signed comparison. That lets
 * java.util.Arrays.binarySearch find the slot of a value in any table.
 */
public final class ResourceIds {

    /**
     * Two values, both reachable by name: ATTRS_7F030244_7F030245_INDEX_0 reads 0x7f030244 and
     * _INDEX_1 reads 0x7f030245.
     */
    public static final int [] ATTRS_7F030244_7F030245 = {
        0x7f030244, 0x7f030245
    };

    /**
     * Seven values. Java allows the trailing comma after the last entry and adds no element for
     * it, so the length stays 7 and _INDEX_6 (6) is the last slot, reading 0x7f030460.
     */
    public static final int [] ATTRS_7F030046_7F030460 = {
        0x7f030046, 0x7f030050, 0x7f030052, 0x7f0301bd,
        0x7f0302de, 0x7f03031b, 0x7f030460,
    };

    /**
     * Eleven values, each slot 0 to 10 with its own constant. 0x7f030329, 0x7f03032b and
     * 0x7f03032c sit at slots 8, 9 and 10 here but at 0, 1 and 2 in ATTRS_7F030329_7F03032F, which
     * is why an index constant is valid only for the table it names.
     */
    public static final int [] ATTRS_7F03004E_7F03032C = {
        0x7f03004e, 0x7f030152, 0x7f030177,
        0x7f030178, 0x7f030179, 0x7f03017a,
        0x7f03017b, 0x7f0301b6, 0x7f030329,
        0x7f03032b, 0x7f03032c
    };

    /**
     * Eighteen values, slots 0 to 17, with a trailing comma that adds nothing. Named constants
     * cover slots 0 through 16; _INDEX_16 reads 0x7f030385, and no named constant points at slot
     * 17, which holds 0x7f030388.
     */
    public static final int [] ATTRS_0101011F_7F030388 = {
        0x0101011f, 0x01010440, 0x7f03004e, 0x7f030059,
        0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f03005d,
        0x7f03005f, 0x7f030060, 0x7f030061, 0x7f0301a9,
        0x7f030329, 0x7f03032b, 0x7f03032c, 0x7f03032f,
        0x7f030385, 0x7f030388,
    };

    /**
     * Thirteen values with one named slot: _INDEX_3 reads 0x7f030086. That follows from slots 0
     * and 1 holding 0x0101013f and 0x01010140 and slot 2 holding 0x7f030085.
     */
    public static final int [] ATTRS_0101013F_7F0300FF = {
        0x0101013f, 0x01010140, 0x7f030085, 0x7f030086,
        0x7f030087, 0x7f030089, 0x7f03008a, 0x7f03008b,
        0x7f0300f9, 0x7f0300fa, 0x7f0300fc, 0x7f0300fd,
        0x7f0300ff
    };

    /**
     * Forty-two values, slots 0 to 41. For example, _INDEX_34 equals 0x22, which is 34, and reads
     * 0x7f0301c0. Named constants exist for every slot except 38, which holds 0x7f030388;
     * _INDEX_37 reads 0x7f030385 and _INDEX_39 reads 0x7f03038f.
     */
    public static final int [] ATTRS_01010034_7F030417 = {
        0x01010034, 0x01010095, 0x01010098, 0x010100ab,
        0x0101011f, 0x0101014f, 0x010101e5, 0x7f03009c,
        0x7f03009d, 0x7f0300a0, 0x7f0300a1, 0x7f0300a3,
        0x7f0300a4, 0x7f0300a5, 0x7f0300a7, 0x7f0300a8,
        0x7f0300a9, 0x7f0300aa, 0x7f0300ab, 0x7f0300ac,
        0x7f0300ad, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4,
        0x7f0300b6, 0x7f0300c5, 0x7f0300c6, 0x7f0300c7,
        0x7f0300c8, 0x7f0300c9, 0x7f0300ca, 0x7f0300cb,
        0x7f030160, 0x7f0301b4, 0x7f0301c0, 0x7f0301c5,
        0x7f03036f, 0x7f030385, 0x7f030388, 0x7f03038f,
        0x7f03040e, 0x7f030417
    };

    /**
     * Seven values, with named constants for all slots 0 through 6. 0x7f030382 and 0x7f030398 sit
     * here at slots 4 and 6, and at 1 and 2 in ATTRS_7F03009A_7F030398.
     */
    public static final int [] ATTRS_7F03009B_7F030398 = {
        0x7f03009b, 0x7f0300ae, 0x7f0300af, 0x7f0300b0,
        0x7f030382, 0x7f030396, 0x7f030398
    };

    /**
     * Two values; the trailing comma adds no third element, so _INDEX_1 is the last valid slot.
     */
    public static final int [] ATTRS_7F0300C1_7F0300C4 = {
        0x7f0300c1, 0x7f0300c4,
    };

    /**
     * Three values. The middle one, 0x7f0302d6, is also the only value of ATTRS_7F0302D6, at slot
     * 0 there and slot 1 here.
     */
    public static final int [] ATTRS_7F0300C2_7F030383 = {
        0x7f0300c2, 0x7f0302d6, 0x7f030383
    };

    /**
     * Two values. Its first value 0x7f030057 is also the only value of ATTRS_7F030057, so both
     * _INDEX_0 constants read the same number from different arrays.
     */
    public static final int [] ATTRS_7F030057_7F030058 = {
        0x7f030057, 0x7f030058
    };

    /**
     * Seventeen values, slots 0 to 16. 0x7f030385 and 0x7f030388 sit at slots 13 and 14, which
     * have no named constant. The named ones cover 0 to 12, plus 15 (0x7f03038f) and 16
     * (0x7f03045c).
     */
    public static final int [] ATTRS_0101000E_7F03045C = {
        0x0101000e, 0x7f03004e, 0x7f03004f, 0x7f030065,
        0x7f030152, 0x7f030160, 0x7f03017c, 0x7f03017d,
        0x7f0301b4, 0x7f0301be, 0x7f0302e0, 0x7f030358,
        0x7f03036f, 0x7f030385, 0x7f030388, 0x7f03038f,
        0x7f03045c
    };

    /**
     * A single value, so 0 is its only valid index, and ATTRS_7F030057_INDEX_0 is the one constant
     * for it.
     */
    public static final int [] ATTRS_7F030057 = {
        0x7f030057
    };

    /**
     * Two values, read by ATTRS_7F0301F0_7F03024B_INDEX_0 and _INDEX_1.
     */
    public static final int [] ATTRS_7F0301F0_7F03024B = {
        0x7f0301f0, 0x7f03024b
    };

    /**
     * Three values, read by _INDEX_0 to _INDEX_2. 0x7f0301a5 comes last because it is numerically
     * larger than both 0x0101 values before it.
     */
    public static final int [] ATTRS_01010109_7F0301A5 = {
        0x01010109, 0x01010200, 0x7f0301a5
    };

    /**
     * Four values, slots 0 to 3. Named constants reach only slots 0 to 2; slot 3 holds 0x7f03032f,
     * the last slot in ATTRS_0101011F_7F030388's run of the same four values (slots 12 to 15).
     */
    public static final int [] ATTRS_7F030329_7F03032F = {
        0x7f030329, 0x7f03032b, 0x7f03032c, 0x7f03032f
    };

    /**
     * A single value; ATTRS_01010220_INDEX_0 is its only valid position, and any other index would
     * throw ArrayIndexOutOfBoundsException on access.
     */
    public static final int [] ATTRS_01010220 = {
        0x01010220
    };

    /**
     * Twenty-one values, slots 0 to 20. Named constants cover 0 to 16, then 19 and 20. Slots 17
     * and 18 hold 0x7f030385 and 0x7f030388, so _INDEX_19 (0x13) jumps straight to 0x7f0303b9.
     */
    public static final int [] ATTRS_010100D4_7F0303BA = {
        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9,
        0x010101ba, 0x010101e5, 0x7f03004e, 0x7f03004f,
        0x7f030109, 0x7f030152, 0x7f0301bf, 0x7f0301c1,
        0x7f0301c2, 0x7f0301c3, 0x7f0301c6, 0x7f0301c7,
        0x7f03036f, 0x7f030385, 0x7f030388, 0x7f0303b9,
        0x7f0303ba
    };

    /**
     * Three values; the trailing comma adds nothing. It shares 0x7f030382 and 0x7f030398 with
     * ATTRS_7F03009B_7F030398, only at slots 1 and 2 instead of 4 and 6.
     */
    public static final int [] ATTRS_7F03009A_7F030398 = {
        0x7f03009a, 0x7f030382, 0x7f030398,
    };

    /**
     * Ten values, slots 0 to 9. Named constants skip slot 0 (0x0101020d) and slot 5 (0x7f03031a).
     * _INDEX_1 through _INDEX_4 read the run 0x7f030122 to 0x7f030125, and _INDEX_6 reads
     * 0x7f030361.
     */
    public static final int [] ATTRS_0101020D_7F03047C = {
        0x0101020d, 0x7f030122, 0x7f030123, 0x7f030124,
        0x7f030125, 0x7f03031a, 0x7f030361, 0x7f03047a,
        0x7f03047b, 0x7f03047c
    };

    /**
     * Ten values, each slot 0 to 9 named. The first four, 0x010101b7 to 0x010101ba, also fill
     * slots 1 to 4 of ATTRS_010100D4_7F0303BA.
     */
    public static final int [] ATTRS_010101B7_7F0301F6 = {
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba,
        0x7f0301e0, 0x7f0301e9, 0x7f0301ea, 0x7f0301f1,
        0x7f0301f2, 0x7f0301f6
    };

    /**
     * Twelve values, slots 0 to 11. Named constants cover 0 to 6 and then 10 and 11. Slots 7 and 8
     * hold 0x7f030385 and 0x7f030388, and slot 9 holds 0x7f0303b3.
     */
    public static final int [] ATTRS_010101E5_7F0303BA = {
        0x010101e5, 0x7f030088, 0x7f03009c, 0x7f03009e,
        0x7f03009f, 0x7f0300a0, 0x7f03036f, 0x7f030385,
        0x7f030388, 0x7f0303b3, 0x7f0303b9, 0x7f0303ba
    };

    /**
     * The same two values as the next array, but a separate array object. So == between the two is
     * false while java.util.Arrays.equals returns true.
     */
    public static final int [] ATTRS_7F030083_7F03045D = {
        0x7f030083, 0x7f03045d
    };

    /**
     * Equal element by element to ATTRS_7F030083_7F03045D; its own positions are the
     * _DUPLICATE_INDEX_ constants, whose values 0 and 1 match the other array's.
     */
    public static final int [] ATTRS_7F030083_7F03045D_DUPLICATE = {
        0x7f030083, 0x7f03045d
    };

    /**
     * Exactly the pair 0x7f030385, 0x7f030388, which also appears in adjacent slots elsewhere: 16
     * and 17 in ATTRS_0101011F_7F030388, 37 and 38 in ATTRS_01010034_7F030417, 13 and 14 in
     * ATTRS_0101000E_7F03045C, 7 and 8 in ATTRS_010101E5_7F0303BA, and 55 and 56 in
     * ATTRS_0101000E_7F0303C4.
     */
    public static final int [] ATTRS_7F030385_7F030388 = {
        0x7f030385, 0x7f030388
    };

    /**
     * Three values. It differs from the next array only at slot 0, so both _INDEX_1 constants read
     * 0x0101057f and both _INDEX_2 constants read 0x7f03024a.
     */
    public static final int [] ATTRS_010104B6_7F03024A = {
        0x010104b6, 0x0101057f, 0x7f03024a
    };

    /**
     * Three values, matching the array above except that slot 0 holds 0x01010034. That is the same
     * first value as ATTRS_01010034_7F030417 and ATTRS_01010034_7F03015F.
     */
    public static final int [] ATTRS_01010034_7F03024A = {
        0x01010034, 0x0101057f, 0x7f03024a
    };

    /**
     * Three values, all named: _INDEX_0 reads 0x7f030314, _INDEX_1 reads 0x7f0303be and _INDEX_2
     * reads 0x7f030431.
     */
    public static final int [] ATTRS_7F030314_7F030431 = {
        0x7f030314, 0x7f0303be, 0x7f030431
    };

    /**
     * A single value, the middle entry of ATTRS_7F0300C2_7F030383.
     */
    public static final int [] ATTRS_7F0302D6 = {
        0x7f0302d6
    };

    /**
     * A single value; ATTRS_7F03005E_INDEX_0 is its only position.
     */
    public static final int [] ATTRS_7F03005E = {
        0x7f03005e
    };

    /**
     * Ten values, each slot named. 0x7f030109 is not in the table, so slot i holds 0x7f030104 + i
     * for slots 0 to 4 and 0x7f030105 + i from slot 5; for example, _INDEX_9 reads 0x7f03010e.
     */
    public static final int [] ATTRS_7F030104_7F03010E = {
        0x7f030104, 0x7f030105, 0x7f030106, 0x7f030107,
        0x7f030108, 0x7f03010a, 0x7f03010b, 0x7f03010c,
        0x7f03010d, 0x7f03010e
    };

    /**
     * Eight values, with _INDEX_0 to _INDEX_7 covering every slot. Slot 0 is 0x0101011f, and
     * 0x7f0302dc is last.
     */
    public static final int [] ATTRS_0101011F_7F0302DC = {
        0x0101011f, 0x7f030025, 0x7f030036, 0x7f03004b, 0x7f03004e,
        0x7f03004f, 0x7f030152, 0x7f0302dc
    };

    /**
     * Twenty-six values, each slot named. Slot i holds 0x7f0303d1 + i up to slot 22 (0x7f0303e7).
     * 0x7f0303e8 is absent, so from slot 23 it is 0x7f0303d2 + i; for example, _INDEX_25 reads
     * 0x7f0303eb.
     */
    public static final int [] ATTRS_7F0303D1_7F0303EB = {
        0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4,
        0x7f0303d5, 0x7f0303d6, 0x7f0303d7, 0x7f0303d8,
        0x7f0303d9, 0x7f0303da, 0x7f0303db, 0x7f0303dc,
        0x7f0303dd, 0x7f0303de, 0x7f0303df, 0x7f0303e0,
        0x7f0303e1, 0x7f0303e2, 0x7f0303e3, 0x7f0303e4,
        0x7f0303e5, 0x7f0303e6, 0x7f0303e7, 0x7f0303e9,
        0x7f0303ea, 0x7f0303eb
    };

    /**
     * Sixteen values. Sorting places the twelve 0x0101 values in slots 0 to 11 and the four 0x7f03
     * values in 12 to 15. Named constants cover 0 to 10, 12 and 14: _INDEX_12 reads 0x7f030199 and
     * _INDEX_14 reads 0x7f0303f0.
     */
    public static final int [] ATTRS_01010095_7F030412 = {
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x01010585,
        0x7f030199, 0x7f0301a2, 0x7f0303f0, 0x7f030412
    };

    /**
     * A single value; ATTRS_7F030410_INDEX_0 is its only position.
     */
    public static final int [] ATTRS_7F030410 = {
        0x7f030410
    };

    /**
     * The largest table, 65 values in slots 0 to 64. Named constants cover every slot except 55
     * (0x7f030385) and 56 (0x7f030388). _INDEX_64, which is 0x40, reads the last value 0x7f0303c4.
     */
    public static final int [] ATTRS_0101000E_7F0303C4 = {
        0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f,
        0x01010150, 0x7f03006b, 0x7f03006c, 0x7f03006d,
        0x7f03006e, 0x7f03006f, 0x7f030070, 0x7f030071,
        0x7f030072, 0x7f030073, 0x7f030074, 0x7f030075,
        0x7f03010f, 0x7f030110, 0x7f030111, 0x7f030112,
        0x7f030113, 0x7f030114, 0x7f030158, 0x7f030159,
        0x7f03015a, 0x7f03015b, 0x7f03015c, 0x7f03015d,
        0x7f030163, 0x7f030164, 0x7f030165, 0x7f030166,
        0x7f030167, 0x7f030168, 0x7f030169, 0x7f03016c,
        0x7f0301af, 0x7f0301b0, 0x7f0301b1, 0x7f0301b2,
        0x7f0301b7, 0x7f0301b8, 0x7f0301b9, 0x7f0301ba,
        0x7f030333, 0x7f030334, 0x7f030335, 0x7f030336,
        0x7f030337, 0x7f03033d, 0x7f03033e, 0x7f03033f,
        0x7f030354, 0x7f030355, 0x7f030356, 0x7f030385,
        0x7f030388, 0x7f0303ab, 0x7f0303ac, 0x7f0303ad,
        0x7f0303ae, 0x7f0303af, 0x7f0303c2, 0x7f0303c3,
        0x7f0303c4
    };

    /**
     * Three values, each named by _INDEX_0 to _INDEX_2; slot 0 holds 0x01010034.
     */
    public static final int [] ATTRS_01010034_7F03015F = {
        0x01010034, 0x7f03015e, 0x7f03015f
    };

    // Positions of single attributes within the arrays above.
    public static final int ATTRS_0101011F_7F030388_INDEX_2         = 0x00000002;
    /**
     * Each INDEX constant's hex value equals the decimal number in its name; here 0x22 is 34, and
     * it selects 0x7f0301c0 from ATTRS_01010034_7F030417.
     */
    public static final int ATTRS_01010034_7F030417_INDEX_34         = 0x00000022;
    /**
     * Reads 0x7f03032b here. Used on ATTRS_0101011F_7F030388, slot 1 would instead give
     * 0x01010440, so a constant must always go with its own array.
     */
    public static final int ATTRS_7F030329_7F03032F_INDEX_1         = 0x00000001;
    /**
     * Reads 0x7f03009e, after 0x010101e5, 0x7f030088 and 0x7f03009c in slots 0 to 2.
     */
    public static final int ATTRS_010101E5_7F0303BA_INDEX_3         = 0x00000003;
    /**
     * Start of the fully named run 0 to 25 for ATTRS_7F0303D1_7F0303EB; this one reads 0x7f0303d1.
     */
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_0         = 0x00000000;
    /**
     * Reads 0x7f03006f. Slots 5 to 15 hold the consecutive values 0x7f03006b to 0x7f030075, so in
     * that run the slot equals the value minus 0x7f03006b, plus 5.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_9         = 0x00000009;
    /**
     * Reads 0x7f0303c3, the next-to-last slot; _INDEX_64 reads the last.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_63         = 0x0000003f;
    /**
     * Constants for different arrays are interleaved; their order of declaration has no effect on
     * any value or lookup.
     */
    public static final int ATTRS_0101011F_7F030388_INDEX_3         = 0x00000003;
    /**
     * These int fields have constant initializers, so they are compile-time constants. Code that
     * reads them keeps the value it was built with until that code is compiled again.
     */
    public static final int ATTRS_01010034_7F030417_INDEX_35         = 0x00000023;
    public static final int ATTRS_7F030329_7F03032F_INDEX_2         = 0x00000002;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_4         = 0x00000004;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_1         = 0x00000001;
    /**
     * Inserting a value into a table shifts every later slot by one. Each INDEX constant of that
     * table at or past the insertion point must then grow by one to keep its value; for example,
     * an insert before slot 10 here would leave _INDEX_10 reading the new entry.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_10         = 0x0000000a;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_64         = 0x00000040;
    public static final int ATTRS_0101011F_7F030388_INDEX_4         = 0x00000004;
    public static final int ATTRS_01010034_7F030417_INDEX_36         = 0x00000024;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_5         = 0x00000005;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_11         = 0x0000000b;
    public static final int ATTRS_0101011F_7F030388_INDEX_5         = 0x00000005;
    public static final int ATTRS_01010034_7F030417_INDEX_37         = 0x00000025;
    /**
     * The only valid slot of ATTRS_01010220.
     */
    public static final int ATTRS_01010220_INDEX_0         = 0x00000000;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_6         = 0x00000006;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_3         = 0x00000003;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_12         = 0x0000000c;
    /**
     * Reads 0x01010034, the same value that slot 0 of ATTRS_01010034_7F030417 and
     * ATTRS_01010034_7F03024A holds.
     */
    public static final int ATTRS_01010034_7F03015F_INDEX_0         = 0x00000000;
    public static final int ATTRS_0101011F_7F030388_INDEX_6         = 0x00000006;
    public static final int ATTRS_01010034_7F030417_INDEX_39         = 0x00000027;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_10         = 0x0000000a;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_13         = 0x0000000d;
    public static final int ATTRS_01010034_7F03015F_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101011F_7F030388_INDEX_7         = 0x00000007;
    public static final int ATTRS_01010034_7F030417_INDEX_40         = 0x00000028;
    /**
     * Reads 0x010100d4, the smallest value in that table.
     */
    public static final int ATTRS_010100D4_7F0303BA_INDEX_0         = 0x00000000;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_11         = 0x0000000b;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_14         = 0x0000000e;
    public static final int ATTRS_01010034_7F03015F_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101011F_7F030388_INDEX_8         = 0x00000008;
    public static final int ATTRS_01010034_7F030417_INDEX_41         = 0x00000029;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_15         = 0x0000000f;
    public static final int ATTRS_0101011F_7F030388_INDEX_9         = 0x00000009;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_2         = 0x00000002;
    /**
     * Slot 0 of ATTRS_7F030083_7F03045D, 0x7f030083; the _DUPLICATE_INDEX_0 constant gives the
     * same slot in the twin array.
     */
    public static final int ATTRS_7F030083_7F03045D_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_7         = 0x00000007;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_16         = 0x00000010;
    public static final int ATTRS_0101011F_7F030388_INDEX_10         = 0x0000000a;
    /**
     * The seven constants ATTRS_7F03009B_7F030398_INDEX_0 to _INDEX_6 cover that whole table; this
     * one reads 0x7f03009b.
     */
    public static final int ATTRS_7F03009B_7F030398_INDEX_0         = 0x00000000;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_3         = 0x00000003;
    public static final int ATTRS_7F030083_7F03045D_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_17         = 0x00000011;
    public static final int ATTRS_0101011F_7F030388_INDEX_11         = 0x0000000b;
    public static final int ATTRS_7F03009B_7F030398_INDEX_1         = 0x00000001;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_4         = 0x00000004;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_9         = 0x00000009;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_18         = 0x00000012;
    public static final int ATTRS_0101011F_7F030388_INDEX_12         = 0x0000000c;
    public static final int ATTRS_7F03009B_7F030398_INDEX_2         = 0x00000002;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_5         = 0x00000005;
    /**
     * Reads 0x7f030083 from the _DUPLICATE array, equal to what ATTRS_7F030083_7F03045D_INDEX_0
     * reads from its own array.
     */
    public static final int ATTRS_7F030083_7F03045D_DUPLICATE_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_10         = 0x0000000a;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_19         = 0x00000013;
    public static final int ATTRS_0101011F_7F030388_INDEX_13         = 0x0000000d;
    public static final int ATTRS_7F03009B_7F030398_INDEX_3         = 0x00000003;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_6         = 0x00000006;
    public static final int ATTRS_7F030083_7F03045D_DUPLICATE_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_11         = 0x0000000b;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_20         = 0x00000014;
    public static final int ATTRS_0101011F_7F030388_INDEX_14         = 0x0000000e;
    public static final int ATTRS_7F03009B_7F030398_INDEX_4         = 0x00000004;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_7         = 0x00000007;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_12         = 0x0000000c;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_21         = 0x00000015;
    public static final int ATTRS_0101011F_7F030388_INDEX_15         = 0x0000000f;
    public static final int ATTRS_7F03009B_7F030398_INDEX_5         = 0x00000005;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_8         = 0x00000008;
    /**
     * Reads 0x7f030385; _INDEX_1 reads 0x7f030388.
     */
    public static final int ATTRS_7F030385_7F030388_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_13         = 0x0000000d;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_22         = 0x00000016;
    public static final int ATTRS_0101011F_7F030388_INDEX_16         = 0x00000010;
    public static final int ATTRS_7F03009B_7F030398_INDEX_6         = 0x00000006;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_9         = 0x00000009;
    public static final int ATTRS_7F030385_7F030388_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_14         = 0x0000000e;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_23         = 0x00000017;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_10         = 0x0000000a;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_15         = 0x0000000f;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_24         = 0x00000018;
    /**
     * The only named slot of ATTRS_0101013F_7F0300FF, reading 0x7f030086.
     */
    public static final int ATTRS_0101013F_7F0300FF_INDEX_3         = 0x00000003;
    public static final int ATTRS_7F0300C1_7F0300C4_INDEX_0         = 0x00000000;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_11         = 0x0000000b;
    /**
     * Reads 0x010104b6. _INDEX_1 and _INDEX_2 match those of ATTRS_01010034_7F03024A in both
     * position and value.
     */
    public static final int ATTRS_010104B6_7F03024A_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_16         = 0x00000010;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_25         = 0x00000019;
    public static final int ATTRS_7F0300C1_7F0300C4_INDEX_1         = 0x00000001;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_12         = 0x0000000c;
    public static final int ATTRS_010104B6_7F03024A_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_17         = 0x00000011;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_26         = 0x0000001a;
    public static final int ATTRS_01010034_7F030417_INDEX_0         = 0x00000000;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_13         = 0x0000000d;
    public static final int ATTRS_010104B6_7F03024A_INDEX_2         = 0x00000002;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_18         = 0x00000012;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_27         = 0x0000001b;
    public static final int ATTRS_01010034_7F030417_INDEX_1         = 0x00000001;
    /**
     * Reads 0x7f0300c2; _INDEX_1 of the same table reads 0x7f0302d6.
     */
    public static final int ATTRS_7F0300C2_7F030383_INDEX_0         = 0x00000000;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_14         = 0x0000000e;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_19         = 0x00000013;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_28         = 0x0000001c;
    public static final int ATTRS_01010034_7F030417_INDEX_2         = 0x00000002;
    public static final int ATTRS_7F0300C2_7F030383_INDEX_1         = 0x00000001;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_15         = 0x0000000f;
    public static final int ATTRS_01010034_7F03024A_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_20         = 0x00000014;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_29         = 0x0000001d;
    public static final int ATTRS_01010034_7F030417_INDEX_3         = 0x00000003;
    public static final int ATTRS_7F0300C2_7F030383_INDEX_2         = 0x00000002;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_16         = 0x00000010;
    public static final int ATTRS_01010034_7F03024A_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_21         = 0x00000015;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_30         = 0x0000001e;
    public static final int ATTRS_01010034_7F030417_INDEX_4         = 0x00000004;
    /**
     * Reads 0x7f0303b9. The slots before it, 17 and 18, hold 0x7f030385 and 0x7f030388.
     */
    public static final int ATTRS_010100D4_7F0303BA_INDEX_19         = 0x00000013;
    public static final int ATTRS_01010034_7F03024A_INDEX_2         = 0x00000002;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_22         = 0x00000016;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_31         = 0x0000001f;
    public static final int ATTRS_01010034_7F030417_INDEX_5         = 0x00000005;
    /**
     * Reads 0x7f030057, the same number ATTRS_7F030057_INDEX_0 reads from the one-element table.
     */
    public static final int ATTRS_7F030057_7F030058_INDEX_0         = 0x00000000;
    public static final int ATTRS_010100D4_7F0303BA_INDEX_20         = 0x00000014;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_23         = 0x00000017;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_32         = 0x00000020;
    public static final int ATTRS_01010034_7F030417_INDEX_6         = 0x00000006;
    public static final int ATTRS_7F030057_7F030058_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F030314_7F030431_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_24         = 0x00000018;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_33         = 0x00000021;
    public static final int ATTRS_01010034_7F030417_INDEX_7         = 0x00000007;
    /**
     * Reads 0x7f03009a; this table's three named slots cover all of it.
     */
    public static final int ATTRS_7F03009A_7F030398_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F030314_7F030431_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F0303D1_7F0303EB_INDEX_25         = 0x00000019;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_34         = 0x00000022;
    public static final int ATTRS_01010034_7F030417_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101000E_7F03045C_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F03009A_7F030398_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F030314_7F030431_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_35         = 0x00000023;
    public static final int ATTRS_7F030244_7F030245_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010034_7F030417_INDEX_9         = 0x00000009;
    public static final int ATTRS_0101000E_7F03045C_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F03009A_7F030398_INDEX_2         = 0x00000002;
    public static final int ATTRS_01010095_7F030412_INDEX_0         = 0x00000000;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_36         = 0x00000024;
    public static final int ATTRS_7F030244_7F030245_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010034_7F030417_INDEX_10         = 0x0000000a;
    public static final int ATTRS_0101000E_7F03045C_INDEX_2         = 0x00000002;
    /**
     * Reads 0x7f0302d6, also found at slot 1 of ATTRS_7F0300C2_7F030383.
     */
    public static final int ATTRS_7F0302D6_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010095_7F030412_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_37         = 0x00000025;
    public static final int ATTRS_01010034_7F030417_INDEX_11         = 0x0000000b;
    public static final int ATTRS_0101000E_7F03045C_INDEX_3         = 0x00000003;
    /**
     * Reads 0x7f030122; slot 0 of this table, 0x0101020d, has no named constant.
     */
    public static final int ATTRS_0101020D_7F03047C_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010095_7F030412_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_38         = 0x00000026;
    public static final int ATTRS_7F030046_7F030460_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010034_7F030417_INDEX_12         = 0x0000000c;
    public static final int ATTRS_0101000E_7F03045C_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101020D_7F03047C_INDEX_2         = 0x00000002;
    public static final int ATTRS_7F03005E_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010095_7F030412_INDEX_3         = 0x00000003;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_39         = 0x00000027;
    public static final int ATTRS_7F030046_7F030460_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010034_7F030417_INDEX_13         = 0x0000000d;
    public static final int ATTRS_0101000E_7F03045C_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101020D_7F03047C_INDEX_3         = 0x00000003;
    public static final int ATTRS_01010095_7F030412_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_40         = 0x00000028;
    public static final int ATTRS_7F030046_7F030460_INDEX_2         = 0x00000002;
    public static final int ATTRS_01010034_7F030417_INDEX_14         = 0x0000000e;
    public static final int ATTRS_0101000E_7F03045C_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101020D_7F03047C_INDEX_4         = 0x00000004;
    public static final int ATTRS_7F030104_7F03010E_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010095_7F030412_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_41         = 0x00000029;
    public static final int ATTRS_7F030046_7F030460_INDEX_3         = 0x00000003;
    public static final int ATTRS_01010034_7F030417_INDEX_15         = 0x0000000f;
    public static final int ATTRS_0101000E_7F03045C_INDEX_7         = 0x00000007;
    /**
     * Reads 0x7f030361, which is slot 6 because slot 5 holds 0x7f03031a.
     */
    public static final int ATTRS_0101020D_7F03047C_INDEX_6         = 0x00000006;
    public static final int ATTRS_7F030104_7F03010E_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010095_7F030412_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_42         = 0x0000002a;
    public static final int ATTRS_7F030046_7F030460_INDEX_4         = 0x00000004;
    public static final int ATTRS_01010034_7F030417_INDEX_16         = 0x00000010;
    public static final int ATTRS_0101000E_7F03045C_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101020D_7F03047C_INDEX_7         = 0x00000007;
    public static final int ATTRS_7F030104_7F03010E_INDEX_2         = 0x00000002;
    public static final int ATTRS_01010095_7F030412_INDEX_7         = 0x00000007;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_43         = 0x0000002b;
    public static final int ATTRS_7F030046_7F030460_INDEX_5         = 0x00000005;
    public static final int ATTRS_01010034_7F030417_INDEX_17         = 0x00000011;
    public static final int ATTRS_0101000E_7F03045C_INDEX_9         = 0x00000009;
    public static final int ATTRS_0101020D_7F03047C_INDEX_8         = 0x00000008;
    /**
     * Reads 0x7f030107. Because 0x7f030109 is absent, _INDEX_5 reads 0x7f03010a rather than
     * 0x7f030109.
     */
    public static final int ATTRS_7F030104_7F03010E_INDEX_3         = 0x00000003;
    public static final int ATTRS_01010095_7F030412_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_44         = 0x0000002c;
    public static final int ATTRS_7F030046_7F030460_INDEX_6         = 0x00000006;
    public static final int ATTRS_01010034_7F030417_INDEX_18         = 0x00000012;
    public static final int ATTRS_0101000E_7F03045C_INDEX_10         = 0x0000000a;
    public static final int ATTRS_0101020D_7F03047C_INDEX_9         = 0x00000009;
    public static final int ATTRS_7F030104_7F03010E_INDEX_4         = 0x00000004;
    public static final int ATTRS_01010095_7F030412_INDEX_9         = 0x00000009;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_45         = 0x0000002d;
    public static final int ATTRS_01010034_7F030417_INDEX_19         = 0x00000013;
    public static final int ATTRS_0101000E_7F03045C_INDEX_11         = 0x0000000b;
    public static final int ATTRS_7F030104_7F03010E_INDEX_5         = 0x00000005;
    public static final int ATTRS_01010095_7F030412_INDEX_10         = 0x0000000a;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_46         = 0x0000002e;
    /**
     * Reads 0x7f03004e; _INDEX_1 reads 0x7f030152, and _INDEX_2 to _INDEX_6 read the run
     * 0x7f030177 to 0x7f03017b.
     */
    public static final int ATTRS_7F03004E_7F03032C_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010034_7F030417_INDEX_20         = 0x00000014;
    public static final int ATTRS_0101000E_7F03045C_INDEX_12         = 0x0000000c;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_0         = 0x00000000;
    public static final int ATTRS_7F030104_7F03010E_INDEX_6         = 0x00000006;
    /**
     * Reads 0x7f030199, the first 0x7f03 value in ATTRS_01010095_7F030412.
     */
    public static final int ATTRS_01010095_7F030412_INDEX_12         = 0x0000000c;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_47         = 0x0000002f;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010034_7F030417_INDEX_21         = 0x00000015;
    /**
     * Reads 0x7f03038f, which follows 0x7f030385 and 0x7f030388 in slots 13 and 14.
     */
    public static final int ATTRS_0101000E_7F03045C_INDEX_15         = 0x0000000f;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_1         = 0x00000001;
    public static final int ATTRS_7F030104_7F03010E_INDEX_7         = 0x00000007;
    public static final int ATTRS_01010095_7F030412_INDEX_14         = 0x0000000e;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_48         = 0x00000030;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_2         = 0x00000002;
    public static final int ATTRS_01010034_7F030417_INDEX_22         = 0x00000016;
    public static final int ATTRS_0101000E_7F03045C_INDEX_16         = 0x00000010;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_2         = 0x00000002;
    public static final int ATTRS_7F030104_7F03010E_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_49         = 0x00000031;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_3         = 0x00000003;
    public static final int ATTRS_01010034_7F030417_INDEX_23         = 0x00000017;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_3         = 0x00000003;
    public static final int ATTRS_7F030104_7F03010E_INDEX_9         = 0x00000009;
    /**
     * The only valid slot of ATTRS_7F030410.
     */
    public static final int ATTRS_7F030410_INDEX_0         = 0x00000000;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_50         = 0x00000032;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_4         = 0x00000004;
    public static final int ATTRS_01010034_7F030417_INDEX_24         = 0x00000018;
    public static final int ATTRS_7F030057_INDEX_0         = 0x00000000;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_51         = 0x00000033;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_5         = 0x00000005;
    public static final int ATTRS_01010034_7F030417_INDEX_25         = 0x00000019;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_0         = 0x00000000;
    /**
     * Reads 0x0101000e, the same value that slot 0 of ATTRS_0101000E_7F03045C holds.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_0         = 0x00000000;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_52         = 0x00000034;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_6         = 0x00000006;
    public static final int ATTRS_01010034_7F030417_INDEX_26         = 0x0000001a;
    public static final int ATTRS_7F0301F0_7F03024B_INDEX_0         = 0x00000000;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_53         = 0x00000035;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_7         = 0x00000007;
    public static final int ATTRS_01010034_7F030417_INDEX_27         = 0x0000001b;
    public static final int ATTRS_7F0301F0_7F03024B_INDEX_1         = 0x00000001;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_7         = 0x00000007;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_54         = 0x00000036;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_8         = 0x00000008;
    public static final int ATTRS_01010034_7F030417_INDEX_28         = 0x0000001c;
    public static final int ATTRS_010101B7_7F0301F6_INDEX_8         = 0x00000008;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_3         = 0x00000003;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_3         = 0x00000003;
    /**
     * Reads 0x7f0303ab. _INDEX_54 reads 0x7f030356, and slots 55 and 56 between them have no named
     * constant.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_57         = 0x00000039;
    public static final int ATTRS_7F03004E_7F03032C_INDEX_9         = 0x00000009;
    public static final int ATTRS_01010034_7F030417_INDEX_29         = 0x0000001d;
    public static final int ATTRS_01010109_7F0301A5_INDEX_0         = 0x00000000;
    /**
     * The last slot of ATTRS_010101B7_7F0301F6, reading 0x7f0301f6.
     */
    public static final int ATTRS_010101B7_7F0301F6_INDEX_9         = 0x00000009;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_4         = 0x00000004;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_58         = 0x0000003a;
    /**
     * The last slot of ATTRS_7F03004E_7F03032C, reading 0x7f03032c.
     */
    public static final int ATTRS_7F03004E_7F03032C_INDEX_10         = 0x0000000a;
    public static final int ATTRS_01010034_7F030417_INDEX_30         = 0x0000001e;
    public static final int ATTRS_01010109_7F0301A5_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_5         = 0x00000005;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_59         = 0x0000003b;
    public static final int ATTRS_01010034_7F030417_INDEX_31         = 0x0000001f;
    public static final int ATTRS_01010109_7F0301A5_INDEX_2         = 0x00000002;
    /**
     * Reads 0x010101e5, which is also slot 5 of ATTRS_010100D4_7F0303BA and slot 6 of
     * ATTRS_01010034_7F030417.
     */
    public static final int ATTRS_010101E5_7F0303BA_INDEX_0         = 0x00000000;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_6         = 0x00000006;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_60         = 0x0000003c;
    /**
     * Reads 0x0101011f. That value also starts ATTRS_0101011F_7F0302DC and sits at slot 2 of
     * ATTRS_0101000E_7F0303C4 and slot 4 of ATTRS_01010034_7F030417.
     */
    public static final int ATTRS_0101011F_7F030388_INDEX_0         = 0x00000000;
    public static final int ATTRS_01010034_7F030417_INDEX_32         = 0x00000020;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_1         = 0x00000001;
    public static final int ATTRS_0101011F_7F0302DC_INDEX_7         = 0x00000007;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_7         = 0x00000007;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_61         = 0x0000003d;
    public static final int ATTRS_0101011F_7F030388_INDEX_1         = 0x00000001;
    public static final int ATTRS_01010034_7F030417_INDEX_33         = 0x00000021;
    /**
     * Reads 0x7f030329, the same value found at slot 8 of ATTRS_7F03004E_7F03032C and slot 12 of
     * ATTRS_0101011F_7F030388.
     */
    public static final int ATTRS_7F030329_7F03032F_INDEX_0         = 0x00000000;
    public static final int ATTRS_010101E5_7F0303BA_INDEX_2         = 0x00000002;
    public static final int ATTRS_0101000E_7F0303C4_INDEX_8         = 0x00000008;
    /**
     * Reads 0x7f0303c2; with _INDEX_63 and _INDEX_64 it names the last three slots of the 65-value
     * table.
     */
    public static final int ATTRS_0101000E_7F0303C4_INDEX_62         = 0x0000003e;
}
