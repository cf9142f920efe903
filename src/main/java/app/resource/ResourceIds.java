/*
 * Holds a flat table of public int constants, each named res followed by the eight lowercase hex
 * digits of its own value, so a name reads back as its number. No method, state or call order ties
 * them together: other code reads the fields directly. Each field is a compile-time constant, so
 * the compiler copies its value into every class that uses it. A changed number here reaches those
 * classes only after they are recompiled as well.
 */
package app.resource;

/**
 * Resource id constants of the app.
 */
public final class ResourceIds {

	/**
	 * 0x7f080100 is 2131230976 in decimal (0x7f000000 is 2130706432, plus 0x080100 which is
	 * 524544). Every value in the table starts with 0x7f08, so all of them stay below
	 * Integer.MAX_VALUE (0x7fffffff) and read as positive ints, with no sign issue when compared,
	 * sorted or printed.
	 */
	public static final int res7f080100 = 0x7f080100;

	/**
	 * The initializer is a constant expression on a static final field. That lets the field serve
	 * as a case label in a switch over an int, which a field set at run time could not do.
	 */
	public static final int res7f080134 = 0x7f080134;

	public static final int res7f080168 = 0x7f080168;

	public static final int res7f08019c = 0x7f08019c;

	public static final int res7f080291 = 0x7f080291;

	public static final int res7f0802c5 = 0x7f0802c5;

	public static final int res7f080393 = 0x7f080393;

	public static final int res7f080452 = 0x7f080452;

	public static final int res7f08052a = 0x7f08052a;

	/**
	 * The listing is not in numeric order: res7f080101 is declared right after res7f08052a. Code
	 * that needs these ids in ascending order must sort the values itself rather than follow the
	 * order they appear here.
	 */
	public static final int res7f080101 = 0x7f080101;

	public static final int res7f080135 = 0x7f080135;

	public static final int res7f080169 = 0x7f080169;

	public static final int res7f08019d = 0x7f08019d;

	public static final int res7f080292 = 0x7f080292;

	public static final int res7f0802c6 = 0x7f0802c6;

	public static final int res7f080394 = 0x7f080394;

	public static final int res7f080454 = 0x7f080454;

	public static final int res7f08052b = 0x7f08052b;

	public static final int res7f080102 = 0x7f080102;

	public static final int res7f080136 = 0x7f080136;

	public static final int res7f08016a = 0x7f08016a;

	public static final int res7f08019e = 0x7f08019e;

	public static final int res7f080293 = 0x7f080293;

	public static final int res7f0802c7 = 0x7f0802c7;

	public static final int res7f080395 = 0x7f080395;

	public static final int res7f080469 = 0x7f080469;

	public static final int res7f08052c = 0x7f08052c;

	public static final int res7f080103 = 0x7f080103;

	public static final int res7f080137 = 0x7f080137;

	public static final int res7f08016b = 0x7f08016b;

	public static final int res7f08019f = 0x7f08019f;

	public static final int res7f080294 = 0x7f080294;

	public static final int res7f0802c8 = 0x7f0802c8;

	public static final int res7f080396 = 0x7f080396;

	public static final int res7f08046a = 0x7f08046a;

	public static final int res7f08052d = 0x7f08052d;

	public static final int res7f080104 = 0x7f080104;

	public static final int res7f080138 = 0x7f080138;

	public static final int res7f08016c = 0x7f08016c;

	/**
	 * Worked value: 0x7f0801a0 is 0x7f000000 (2130706432) plus 0x0801a0 (524704), which gives
	 * 2131231136.
	 */
	public static final int res7f0801a0 = 0x7f0801a0;

	public static final int res7f080295 = 0x7f080295;

	public static final int res7f0802c9 = 0x7f0802c9;

	public static final int res7f080397 = 0x7f080397;

	public static final int res7f08046b = 0x7f08046b;

	public static final int res7f08052f = 0x7f08052f;

	public static final int res7f080105 = 0x7f080105;

	public static final int res7f080139 = 0x7f080139;

	public static final int res7f08016d = 0x7f08016d;

	public static final int res7f0801a1 = 0x7f0801a1;

	public static final int res7f080296 = 0x7f080296;

	public static final int res7f0802ca = 0x7f0802ca;

	public static final int res7f080398 = 0x7f080398;

	public static final int res7f08046d = 0x7f08046d;

	public static final int res7f080530 = 0x7f080530;

	public static final int res7f080106 = 0x7f080106;

	public static final int res7f08013a = 0x7f08013a;

	public static final int res7f08016e = 0x7f08016e;

	/**
	 * When adding or renaming a field, keep the hex suffix equal to the assigned value. A field
	 * such as res7f0801a5 holding 0x7f0801a6 would still compile, but every reader who trusts the
	 * name would be misled.
	 */
	public static final int res7f0801a5 = 0x7f0801a5;

	public static final int res7f080297 = 0x7f080297;

	public static final int res7f0802cb = 0x7f0802cb;

	public static final int res7f080399 = 0x7f080399;

	public static final int res7f08046e = 0x7f08046e;

	public static final int res7f080531 = 0x7f080531;

	public static final int res7f080107 = 0x7f080107;

	public static final int res7f08013b = 0x7f08013b;

	public static final int res7f08016f = 0x7f08016f;

	public static final int res7f0801a6 = 0x7f0801a6;

	public static final int res7f080298 = 0x7f080298;

	public static final int res7f0802cc = 0x7f0802cc;

	public static final int res7f08039a = 0x7f08039a;

	public static final int res7f080477 = 0x7f080477;

	public static final int res7f080532 = 0x7f080532;

	/**
	 * The fields are final, so no code can reassign them. Because they are ints, == compares them
	 * by value directly, with no boxing or equals call involved.
	 */
	public static final int res7f080108 = 0x7f080108;

	public static final int res7f08013c = 0x7f08013c;

	public static final int res7f080170 = 0x7f080170;

	public static final int res7f0801a7 = 0x7f0801a7;

	public static final int res7f080299 = 0x7f080299;

	public static final int res7f0802cd = 0x7f0802cd;

	public static final int res7f08039b = 0x7f08039b;

	public static final int res7f080478 = 0x7f080478;

	public static final int res7f080536 = 0x7f080536;

	public static final int res7f080109 = 0x7f080109;

	public static final int res7f08013d = 0x7f08013d;

	public static final int res7f080171 = 0x7f080171;

	public static final int res7f0801a8 = 0x7f0801a8;

	public static final int res7f08029a = 0x7f08029a;

	public static final int res7f0802ce = 0x7f0802ce;

	public static final int res7f08039c = 0x7f08039c;

	public static final int res7f08049e = 0x7f08049e;

	public static final int res7f08053b = 0x7f08053b;

	public static final int res7f08010a = 0x7f08010a;

	public static final int res7f08013e = 0x7f08013e;

	public static final int res7f080172 = 0x7f080172;

	public static final int res7f0801a9 = 0x7f0801a9;

	public static final int res7f08029b = 0x7f08029b;

	public static final int res7f0802cf = 0x7f0802cf;

	public static final int res7f08039e = 0x7f08039e;

	public static final int res7f0804a1 = 0x7f0804a1;

	public static final int res7f08053c = 0x7f08053c;

	public static final int res7f08010b = 0x7f08010b;

	public static final int res7f08013f = 0x7f08013f;

	public static final int res7f080173 = 0x7f080173;

	public static final int res7f0801aa = 0x7f0801aa;

	public static final int res7f08029c = 0x7f08029c;

	public static final int res7f0802d0 = 0x7f0802d0;

	public static final int res7f08039f = 0x7f08039f;

	public static final int res7f0804a2 = 0x7f0804a2;

	public static final int res7f08054e = 0x7f08054e;

	public static final int res7f08010c = 0x7f08010c;

	public static final int res7f080140 = 0x7f080140;

	public static final int res7f080174 = 0x7f080174;

	public static final int res7f0801ab = 0x7f0801ab;

	public static final int res7f08029d = 0x7f08029d;

	public static final int res7f0802d1 = 0x7f0802d1;

	public static final int res7f0803a0 = 0x7f0803a0;

	public static final int res7f0804a5 = 0x7f0804a5;

	public static final int res7f08054f = 0x7f08054f;

	public static final int res7f08010d = 0x7f08010d;

	public static final int res7f080141 = 0x7f080141;

	public static final int res7f080175 = 0x7f080175;

	public static final int res7f0801ac = 0x7f0801ac;

	public static final int res7f08029e = 0x7f08029e;

	public static final int res7f0802d2 = 0x7f0802d2;

	public static final int res7f0803a1 = 0x7f0803a1;

	public static final int res7f0804a8 = 0x7f0804a8;

	public static final int res7f080550 = 0x7f080550;

	public static final int res7f08010e = 0x7f08010e;

	public static final int res7f080142 = 0x7f080142;

	public static final int res7f080176 = 0x7f080176;

	public static final int res7f0801ad = 0x7f0801ad;

	public static final int res7f08029f = 0x7f08029f;

	public static final int res7f0802d3 = 0x7f0802d3;

	public static final int res7f0803a2 = 0x7f0803a2;

	public static final int res7f0804ac = 0x7f0804ac;

	public static final int res7f080551 = 0x7f080551;

	public static final int res7f08010f = 0x7f08010f;

	public static final int res7f080143 = 0x7f080143;

	public static final int res7f080177 = 0x7f080177;

	public static final int res7f0801b0 = 0x7f0801b0;

	public static final int res7f0802a0 = 0x7f0802a0;

	public static final int res7f0802d4 = 0x7f0802d4;

	public static final int res7f0803a6 = 0x7f0803a6;

	public static final int res7f0804b3 = 0x7f0804b3;

	public static final int res7f080552 = 0x7f080552;

	public static final int res7f080110 = 0x7f080110;

	public static final int res7f080144 = 0x7f080144;

	public static final int res7f080178 = 0x7f080178;

	/**
	 * Here the low digits jump from 0x7f0801b0 to 0x7f0801cc. Numbers that are close in value are
	 * not always declared near each other, so search by the full suffix when looking for a given
	 * id.
	 */
	public static final int res7f0801cc = 0x7f0801cc;

	public static final int res7f0802a1 = 0x7f0802a1;

	public static final int res7f0802d5 = 0x7f0802d5;

	public static final int res7f0803a7 = 0x7f0803a7;

	public static final int res7f0804c7 = 0x7f0804c7;

	public static final int res7f080553 = 0x7f080553;

	public static final int res7f080111 = 0x7f080111;

	public static final int res7f080145 = 0x7f080145;

	public static final int res7f080179 = 0x7f080179;

	public static final int res7f0801cd = 0x7f0801cd;

	public static final int res7f0802a2 = 0x7f0802a2;

	public static final int res7f0802d6 = 0x7f0802d6;

	public static final int res7f0803a8 = 0x7f0803a8;

	public static final int res7f0804c8 = 0x7f0804c8;

	public static final int res7f080554 = 0x7f080554;

	public static final int res7f080112 = 0x7f080112;

	public static final int res7f080146 = 0x7f080146;

	public static final int res7f08017a = 0x7f08017a;

	public static final int res7f0801d0 = 0x7f0801d0;

	public static final int res7f0802a3 = 0x7f0802a3;

	public static final int res7f0802d7 = 0x7f0802d7;

	public static final int res7f0803a9 = 0x7f0803a9;

	public static final int res7f0804c9 = 0x7f0804c9;

	public static final int res7f080564 = 0x7f080564;

	public static final int res7f080113 = 0x7f080113;

	public static final int res7f080147 = 0x7f080147;

	public static final int res7f08017b = 0x7f08017b;

	public static final int res7f0801d1 = 0x7f0801d1;

	public static final int res7f0802a4 = 0x7f0802a4;

	public static final int res7f0802f7 = 0x7f0802f7;

	public static final int res7f0803aa = 0x7f0803aa;

	public static final int res7f0804ca = 0x7f0804ca;

	public static final int res7f080565 = 0x7f080565;

	public static final int res7f080114 = 0x7f080114;

	public static final int res7f080148 = 0x7f080148;

	public static final int res7f08017c = 0x7f08017c;

	public static final int res7f0801d2 = 0x7f0801d2;

	public static final int res7f0802a5 = 0x7f0802a5;

	public static final int res7f080302 = 0x7f080302;

	public static final int res7f0803ab = 0x7f0803ab;

	public static final int res7f0804d0 = 0x7f0804d0;

	/**
	 * 0x7f080595 is the largest value in the table: 0x7f000000 (2130706432) plus 0x080595 (525717)
	 * gives 2131232149. Any range check over ids from this class must allow values up to this one.
	 */
	public static final int res7f080595 = 0x7f080595;

	public static final int res7f080115 = 0x7f080115;

	public static final int res7f080149 = 0x7f080149;

	public static final int res7f08017d = 0x7f08017d;

	public static final int res7f0801d3 = 0x7f0801d3;

	public static final int res7f0802a6 = 0x7f0802a6;

	public static final int res7f080307 = 0x7f080307;

	public static final int res7f0803ac = 0x7f0803ac;

	/**
	 * Every value has the same upper 16 bits, so value >>> 16 gives 0x7f08 (32520) for each field,
	 * and only the low 16 bits tell the fields apart. For 0x7f0804de the low half, value & 0xffff,
	 * is 0x04de, which is 1246.
	 */
	public static final int res7f0804de = 0x7f0804de;

	public static final int res7f080116 = 0x7f080116;

	public static final int res7f08014a = 0x7f08014a;

	public static final int res7f08017e = 0x7f08017e;

	public static final int res7f0801d4 = 0x7f0801d4;

	public static final int res7f0802a7 = 0x7f0802a7;

	public static final int res7f080308 = 0x7f080308;

	public static final int res7f0803ad = 0x7f0803ad;

	public static final int res7f0804df = 0x7f0804df;

	public static final int res7f080117 = 0x7f080117;

	public static final int res7f08014b = 0x7f08014b;

	public static final int res7f08017f = 0x7f08017f;

	public static final int res7f0801d5 = 0x7f0801d5;

	public static final int res7f0802a8 = 0x7f0802a8;

	public static final int res7f08030b = 0x7f08030b;

	public static final int res7f0803b8 = 0x7f0803b8;

	public static final int res7f0804e0 = 0x7f0804e0;

	public static final int res7f080118 = 0x7f080118;

	public static final int res7f08014c = 0x7f08014c;

	public static final int res7f080180 = 0x7f080180;

	public static final int res7f0801d6 = 0x7f0801d6;

	public static final int res7f0802a9 = 0x7f0802a9;

	public static final int res7f080314 = 0x7f080314;

	public static final int res7f0803ba = 0x7f0803ba;

	public static final int res7f0804e1 = 0x7f0804e1;

	public static final int res7f080119 = 0x7f080119;

	public static final int res7f08014d = 0x7f08014d;

	public static final int res7f080181 = 0x7f080181;

	public static final int res7f0801d7 = 0x7f0801d7;

	public static final int res7f0802aa = 0x7f0802aa;

	public static final int res7f08034e = 0x7f08034e;

	public static final int res7f0803bf = 0x7f0803bf;

	public static final int res7f0804e2 = 0x7f0804e2;

	/**
	 * 0x7f0800a1 is the smallest value in the table, 2131230881 in decimal. With 0x7f080595 as the
	 * largest, the values span 1268 apart, from low half 0x00a1 (161) to 0x0595 (1429).
	 */
	public static final int res7f0800a1 = 0x7f0800a1;

	public static final int res7f08011a = 0x7f08011a;

	public static final int res7f08014e = 0x7f08014e;

	public static final int res7f080182 = 0x7f080182;

	public static final int res7f0801d8 = 0x7f0801d8;

	public static final int res7f0802ab = 0x7f0802ab;

	public static final int res7f080352 = 0x7f080352;

	public static final int res7f0803c3 = 0x7f0803c3;

	public static final int res7f0804e3 = 0x7f0804e3;

	public static final int res7f0800a2 = 0x7f0800a2;

	public static final int res7f08011b = 0x7f08011b;

	public static final int res7f08014f = 0x7f08014f;

	public static final int res7f080183 = 0x7f080183;

	public static final int res7f0801d9 = 0x7f0801d9;

	public static final int res7f0802ac = 0x7f0802ac;

	public static final int res7f080353 = 0x7f080353;

	public static final int res7f0803c4 = 0x7f0803c4;

	public static final int res7f0804e4 = 0x7f0804e4;

	public static final int res7f0800a3 = 0x7f0800a3;

	public static final int res7f08011c = 0x7f08011c;

	public static final int res7f080150 = 0x7f080150;

	public static final int res7f080184 = 0x7f080184;

	public static final int res7f0801da = 0x7f0801da;

	public static final int res7f0802ad = 0x7f0802ad;

	public static final int res7f08036d = 0x7f08036d;

	public static final int res7f0803c5 = 0x7f0803c5;

	public static final int res7f0804e5 = 0x7f0804e5;

	public static final int res7f0800a4 = 0x7f0800a4;

	public static final int res7f08011d = 0x7f08011d;

	public static final int res7f080151 = 0x7f080151;

	public static final int res7f080185 = 0x7f080185;

	public static final int res7f0801db = 0x7f0801db;

	public static final int res7f0802ae = 0x7f0802ae;

	public static final int res7f080370 = 0x7f080370;

	public static final int res7f0803c6 = 0x7f0803c6;

	public static final int res7f0804e6 = 0x7f0804e6;

	public static final int res7f0800a5 = 0x7f0800a5;

	public static final int res7f08011e = 0x7f08011e;

	public static final int res7f080152 = 0x7f080152;

	public static final int res7f080186 = 0x7f080186;

	public static final int res7f0801dc = 0x7f0801dc;

	public static final int res7f0802af = 0x7f0802af;

	public static final int res7f080377 = 0x7f080377;

	public static final int res7f0803c7 = 0x7f0803c7;

	public static final int res7f0804e7 = 0x7f0804e7;

	public static final int res7f0800b0 = 0x7f0800b0;

	public static final int res7f08011f = 0x7f08011f;

	public static final int res7f080153 = 0x7f080153;

	public static final int res7f080187 = 0x7f080187;

	public static final int res7f0801dd = 0x7f0801dd;

	public static final int res7f0802b0 = 0x7f0802b0;

	public static final int res7f08037b = 0x7f08037b;

	public static final int res7f0803c8 = 0x7f0803c8;

	public static final int res7f0804e8 = 0x7f0804e8;

	/**
	 * Values in this row run 0x7f0800c6, 0x7f080120, 0x7f080154 and upward. The same low-to-high
	 * spread repeats in each run of nine declarations, but nothing in the code depends on that
	 * layout.
	 */
	public static final int res7f0800c6 = 0x7f0800c6;

	public static final int res7f080120 = 0x7f080120;

	public static final int res7f080154 = 0x7f080154;

	public static final int res7f080188 = 0x7f080188;

	public static final int res7f0801fb = 0x7f0801fb;

	public static final int res7f0802b1 = 0x7f0802b1;

	public static final int res7f08037f = 0x7f08037f;

	public static final int res7f0803c9 = 0x7f0803c9;

	public static final int res7f0804e9 = 0x7f0804e9;

	public static final int res7f0800c7 = 0x7f0800c7;

	public static final int res7f080121 = 0x7f080121;

	public static final int res7f080155 = 0x7f080155;

	public static final int res7f080189 = 0x7f080189;

	public static final int res7f08020e = 0x7f08020e;

	public static final int res7f0802b2 = 0x7f0802b2;

	public static final int res7f080380 = 0x7f080380;

	public static final int res7f0803ca = 0x7f0803ca;

	public static final int res7f0804ea = 0x7f0804ea;

	public static final int res7f0800e6 = 0x7f0800e6;

	public static final int res7f080122 = 0x7f080122;

	public static final int res7f080156 = 0x7f080156;

	public static final int res7f08018a = 0x7f08018a;

	public static final int res7f08020f = 0x7f08020f;

	public static final int res7f0802b3 = 0x7f0802b3;

	public static final int res7f080381 = 0x7f080381;

	public static final int res7f0803cb = 0x7f0803cb;

	public static final int res7f0804eb = 0x7f0804eb;

	public static final int res7f0800e8 = 0x7f0800e8;

	public static final int res7f080123 = 0x7f080123;

	public static final int res7f080157 = 0x7f080157;

	public static final int res7f08018b = 0x7f08018b;

	public static final int res7f08021d = 0x7f08021d;

	public static final int res7f0802b4 = 0x7f0802b4;

	public static final int res7f080382 = 0x7f080382;

	public static final int res7f0803d6 = 0x7f0803d6;

	public static final int res7f0804ec = 0x7f0804ec;

	public static final int res7f0800e9 = 0x7f0800e9;

	public static final int res7f080124 = 0x7f080124;

	public static final int res7f080158 = 0x7f080158;

	public static final int res7f08018c = 0x7f08018c;

	public static final int res7f080281 = 0x7f080281;

	public static final int res7f0802b5 = 0x7f0802b5;

	public static final int res7f080383 = 0x7f080383;

	public static final int res7f0803d8 = 0x7f0803d8;

	public static final int res7f0804ed = 0x7f0804ed;

	public static final int res7f0800ea = 0x7f0800ea;

	public static final int res7f080125 = 0x7f080125;

	public static final int res7f080159 = 0x7f080159;

	public static final int res7f08018d = 0x7f08018d;

	public static final int res7f080282 = 0x7f080282;

	public static final int res7f0802b6 = 0x7f0802b6;

	public static final int res7f080384 = 0x7f080384;

	public static final int res7f0803dc = 0x7f0803dc;

	public static final int res7f0804ee = 0x7f0804ee;

	public static final int res7f0800eb = 0x7f0800eb;

	public static final int res7f080126 = 0x7f080126;

	public static final int res7f08015a = 0x7f08015a;

	public static final int res7f08018e = 0x7f08018e;

	public static final int res7f080283 = 0x7f080283;

	public static final int res7f0802b7 = 0x7f0802b7;

	public static final int res7f080385 = 0x7f080385;

	public static final int res7f0803de = 0x7f0803de;

	public static final int res7f0804ef = 0x7f0804ef;

	public static final int res7f0800ec = 0x7f0800ec;

	public static final int res7f080127 = 0x7f080127;

	public static final int res7f08015b = 0x7f08015b;

	public static final int res7f08018f = 0x7f08018f;

	public static final int res7f080284 = 0x7f080284;

	public static final int res7f0802b8 = 0x7f0802b8;

	public static final int res7f080386 = 0x7f080386;

	public static final int res7f0803df = 0x7f0803df;

	public static final int res7f0804f0 = 0x7f0804f0;

	public static final int res7f0800ed = 0x7f0800ed;

	public static final int res7f080128 = 0x7f080128;

	public static final int res7f08015c = 0x7f08015c;

	public static final int res7f080190 = 0x7f080190;

	public static final int res7f080285 = 0x7f080285;

	public static final int res7f0802b9 = 0x7f0802b9;

	public static final int res7f080387 = 0x7f080387;

	public static final int res7f0803e0 = 0x7f0803e0;

	public static final int res7f0804f1 = 0x7f0804f1;

	public static final int res7f0800ee = 0x7f0800ee;

	public static final int res7f080129 = 0x7f080129;

	public static final int res7f08015d = 0x7f08015d;

	public static final int res7f080191 = 0x7f080191;

	public static final int res7f080286 = 0x7f080286;

	public static final int res7f0802ba = 0x7f0802ba;

	public static final int res7f080388 = 0x7f080388;

	public static final int res7f0803e1 = 0x7f0803e1;

	public static final int res7f0804f2 = 0x7f0804f2;

	public static final int res7f0800ef = 0x7f0800ef;

	/**
	 * Since the value is inlined into callers, a class compiled against an earlier value of
	 * res7f08012a keeps that earlier number until it is rebuilt, even after this line changes.
	 */
	public static final int res7f08012a = 0x7f08012a;

	public static final int res7f08015e = 0x7f08015e;

	public static final int res7f080192 = 0x7f080192;

	public static final int res7f080287 = 0x7f080287;

	public static final int res7f0802bb = 0x7f0802bb;

	public static final int res7f080389 = 0x7f080389;

	public static final int res7f0803fa = 0x7f0803fa;

	public static final int res7f0804f5 = 0x7f0804f5;

	public static final int res7f0800f3 = 0x7f0800f3;

	public static final int res7f08012b = 0x7f08012b;

	public static final int res7f08015f = 0x7f08015f;

	public static final int res7f080193 = 0x7f080193;

	public static final int res7f080288 = 0x7f080288;

	public static final int res7f0802bc = 0x7f0802bc;

	public static final int res7f08038a = 0x7f08038a;

	public static final int res7f080429 = 0x7f080429;

	public static final int res7f0804f6 = 0x7f0804f6;

	public static final int res7f0800f5 = 0x7f0800f5;

	public static final int res7f08012c = 0x7f08012c;

	public static final int res7f080160 = 0x7f080160;

	public static final int res7f080194 = 0x7f080194;

	public static final int res7f080289 = 0x7f080289;

	public static final int res7f0802bd = 0x7f0802bd;

	public static final int res7f08038b = 0x7f08038b;

	public static final int res7f080437 = 0x7f080437;

	public static final int res7f0804f7 = 0x7f0804f7;

	public static final int res7f0800f6 = 0x7f0800f6;

	public static final int res7f08012d = 0x7f08012d;

	public static final int res7f080161 = 0x7f080161;

	public static final int res7f080195 = 0x7f080195;

	public static final int res7f08028a = 0x7f08028a;

	public static final int res7f0802be = 0x7f0802be;

	public static final int res7f08038c = 0x7f08038c;

	public static final int res7f080439 = 0x7f080439;

	public static final int res7f0804f8 = 0x7f0804f8;

	public static final int res7f0800fa = 0x7f0800fa;

	public static final int res7f08012e = 0x7f08012e;

	public static final int res7f080162 = 0x7f080162;

	public static final int res7f080196 = 0x7f080196;

	public static final int res7f08028b = 0x7f08028b;

	public static final int res7f0802bf = 0x7f0802bf;

	public static final int res7f08038d = 0x7f08038d;

	public static final int res7f080447 = 0x7f080447;

	public static final int res7f0804ff = 0x7f0804ff;

	public static final int res7f0800fb = 0x7f0800fb;

	public static final int res7f08012f = 0x7f08012f;

	public static final int res7f080163 = 0x7f080163;

	public static final int res7f080197 = 0x7f080197;

	public static final int res7f08028c = 0x7f08028c;

	public static final int res7f0802c0 = 0x7f0802c0;

	public static final int res7f08038e = 0x7f08038e;

	public static final int res7f08044d = 0x7f08044d;

	public static final int res7f080501 = 0x7f080501;

	/**
	 * Like its neighbours, this field sits directly on the class and needs no instance. The class
	 * holds no instance fields, so an object of it would carry nothing beyond what these statics
	 * already give.
	 */
	public static final int res7f0800fc = 0x7f0800fc;

	public static final int res7f080130 = 0x7f080130;

	public static final int res7f080164 = 0x7f080164;

	public static final int res7f080198 = 0x7f080198;

	public static final int res7f08028d = 0x7f08028d;

	public static final int res7f0802c1 = 0x7f0802c1;

	public static final int res7f08038f = 0x7f08038f;

	public static final int res7f08044e = 0x7f08044e;

	public static final int res7f080502 = 0x7f080502;

	public static final int res7f0800fd = 0x7f0800fd;

	public static final int res7f080131 = 0x7f080131;

	public static final int res7f080165 = 0x7f080165;

	public static final int res7f080199 = 0x7f080199;

	public static final int res7f08028e = 0x7f08028e;

	public static final int res7f0802c2 = 0x7f0802c2;

	public static final int res7f080390 = 0x7f080390;

	public static final int res7f08044f = 0x7f08044f;

	public static final int res7f080503 = 0x7f080503;

	public static final int res7f0800fe = 0x7f0800fe;

	public static final int res7f080132 = 0x7f080132;

	public static final int res7f080166 = 0x7f080166;

	public static final int res7f08019a = 0x7f08019a;

	public static final int res7f08028f = 0x7f08028f;

	public static final int res7f0802c3 = 0x7f0802c3;

	public static final int res7f080391 = 0x7f080391;

	public static final int res7f080450 = 0x7f080450;

	public static final int res7f080519 = 0x7f080519;

	public static final int res7f0800ff = 0x7f0800ff;

	public static final int res7f080133 = 0x7f080133;

	public static final int res7f080167 = 0x7f080167;

	public static final int res7f08019b = 0x7f08019b;

	public static final int res7f080290 = 0x7f080290;

	public static final int res7f0802c4 = 0x7f0802c4;

	public static final int res7f080392 = 0x7f080392;

	public static final int res7f080451 = 0x7f080451;

	/**
	 * To add a constant, place another public static final int line before the closing brace in
	 * the same form. Nothing else in the class lists, counts or indexes the fields, so no other
	 * line needs updating.
	 */
	public static final int res7f080524 = 0x7f080524;
}
