/*
 * Declares 466 int constants with no methods and no state, in eighteen blocks named by an upper-
 * or lower-case letter and an optional digit suffix from 0 to 7. Each is a compile-time constant,
 * so javac copies the number into every class that reads it, and a changed value reaches those
 * classes only when they are recompiled. No two constants share a value, so any of them can serve
 * together as case labels in one switch without a duplicate-label error. Read in the order
 * unsuffixed lower, unsuffixed upper, then lower and upper for each suffix 0 to 7, the values rise
 * strictly from 2131296266 to 2131298104, although the file lists each upper block before its
 * lower block.
 */
package app.resource;

// Resource id constants.
public final class ResourceIds2 {

    /**
     * Unsuffixed upper block, 26 values from 2131296498 to 2131296538, rising in letter order. Its
     * lowest value sits 3 above ID_LOWER_Z (2131296495), and ID_Z is one below ID_LOWER_A0
     * (2131296539). This block therefore falls numerically between the unsuffixed lower block and
     * the suffix-0 lower block, even though it is written first. Keeping a new value inside that
     * window preserves the strictly rising sequence that lets distinctness be checked by scanning
     * the blocks in numeric order.
     */
    public static final int ID_A = 2131296498;
    public static final int ID_B = 2131296499;
    /**
     * From here to ID_Z the values step by one: 2131296515 through 2131296538 is 24 consecutive
     * integers for the 24 letters C to Z. The jump of 16 after ID_B (2131296499 to 2131296515)
     * leaves integers that no constant in this class holds.
     */
    public static final int ID_C = 2131296515;
    public static final int ID_D = 2131296516;
    public static final int ID_E = 2131296517;
    public static final int ID_F = 2131296518;
    public static final int ID_G = 2131296519;
    public static final int ID_H = 2131296520;
    public static final int ID_I = 2131296521;
    public static final int ID_J = 2131296522;
    public static final int ID_K = 2131296523;
    public static final int ID_L = 2131296524;
    public static final int ID_M = 2131296525;
    public static final int ID_N = 2131296526;
    public static final int ID_O = 2131296527;
    public static final int ID_P = 2131296528;
    public static final int ID_Q = 2131296529;
    public static final int ID_R = 2131296530;
    public static final int ID_S = 2131296531;
    public static final int ID_T = 2131296532;
    public static final int ID_U = 2131296533;
    public static final int ID_V = 2131296534;
    public static final int ID_W = 2131296535;
    public static final int ID_X = 2131296536;
    public static final int ID_Y = 2131296537;
    public static final int ID_Z = 2131296538;

    /**
     * Unsuffixed lower block, the numerically lowest of all: ID_LOWER_A = 2131296266 is the
     * smallest value in the class. Steps are uneven here, for instance 2131296272 to 2131296323 is
     * a jump of 51 between ID_LOWER_C and ID_LOWER_D, so a constant's number cannot be worked out
     * from its letter.
     */
    public static final int ID_LOWER_A = 2131296266;
    public static final int ID_LOWER_B = 2131296267;
    public static final int ID_LOWER_C = 2131296272;
    public static final int ID_LOWER_D = 2131296323;
    public static final int ID_LOWER_E = 2131296344;
    public static final int ID_LOWER_F = 2131296348;
    public static final int ID_LOWER_G = 2131296387;
    public static final int ID_LOWER_H = 2131296398;
    public static final int ID_LOWER_I = 2131296400;
    public static final int ID_LOWER_J = 2131296405;
    public static final int ID_LOWER_K = 2131296452;
    public static final int ID_LOWER_L = 2131296465;
    public static final int ID_LOWER_M = 2131296466;
    public static final int ID_LOWER_N = 2131296467;
    public static final int ID_LOWER_O = 2131296468;
    public static final int ID_LOWER_P = 2131296469;
    public static final int ID_LOWER_Q = 2131296482;
    public static final int ID_LOWER_R = 2131296485;
    public static final int ID_LOWER_S = 2131296486;
    public static final int ID_LOWER_T = 2131296489;
    public static final int ID_LOWER_U = 2131296490;
    public static final int ID_LOWER_V = 2131296491;
    public static final int ID_LOWER_W = 2131296492;
    public static final int ID_LOWER_X = 2131296493;
    public static final int ID_LOWER_Y = 2131296494;
    public static final int ID_LOWER_Z = 2131296495;

    /**
     * Suffix-0 upper block: ID_A0 to ID_V0 are 22 consecutive values, 2131296566 through
     * 2131296587, since 2131296587 - 2131296566 = 21. ID_A0 is one above ID_LOWER_Z0 (2131296565),
     * continuing the rise from the lower block written below it.
     */
    public static final int ID_A0 = 2131296566;
    public static final int ID_B0 = 2131296567;
    public static final int ID_C0 = 2131296568;
    public static final int ID_D0 = 2131296569;
    public static final int ID_E0 = 2131296570;
    public static final int ID_F0 = 2131296571;
    public static final int ID_G0 = 2131296572;
    public static final int ID_H0 = 2131296573;
    public static final int ID_I0 = 2131296574;
    public static final int ID_J0 = 2131296575;
    public static final int ID_K0 = 2131296576;
    public static final int ID_L0 = 2131296577;
    public static final int ID_M0 = 2131296578;
    public static final int ID_N0 = 2131296579;
    public static final int ID_O0 = 2131296580;
    public static final int ID_P0 = 2131296581;
    public static final int ID_Q0 = 2131296582;
    public static final int ID_R0 = 2131296583;
    public static final int ID_S0 = 2131296584;
    public static final int ID_T0 = 2131296585;
    public static final int ID_U0 = 2131296586;
    public static final int ID_V0 = 2131296587;
    /**
     * The run breaks here: ID_V0 is 2131296587 and ID_W0 is 2131296630, a step of 43, followed by
     * steps of 21 to ID_X0 and 9 to ID_Y0. ID_Z0 (2131296661) is one below ID_LOWER_A1
     * (2131296662), so the suffix-0 and suffix-1 blocks meet with no gap.
     */
    public static final int ID_W0 = 2131296630;
    public static final int ID_X0 = 2131296651;
    public static final int ID_Y0 = 2131296660;
    public static final int ID_Z0 = 2131296661;

    /**
     * Suffix-0 lower block, which lies between the unsuffixed upper block and the suffix-0 upper
     * block: ID_LOWER_A0 = 2131296539 follows ID_Z = 2131296538 directly.
     */
    public static final int ID_LOWER_A0 = 2131296539;
    public static final int ID_LOWER_B0 = 2131296540;
    public static final int ID_LOWER_C0 = 2131296541;
    public static final int ID_LOWER_D0 = 2131296542;
    public static final int ID_LOWER_E0 = 2131296543;
    public static final int ID_LOWER_F0 = 2131296544;
    public static final int ID_LOWER_G0 = 2131296545;
    public static final int ID_LOWER_H0 = 2131296546;
    public static final int ID_LOWER_I0 = 2131296547;
    public static final int ID_LOWER_J0 = 2131296548;
    public static final int ID_LOWER_K0 = 2131296549;
    public static final int ID_LOWER_L0 = 2131296550;
    public static final int ID_LOWER_M0 = 2131296551;
    public static final int ID_LOWER_N0 = 2131296552;
    public static final int ID_LOWER_O0 = 2131296553;
    public static final int ID_LOWER_P0 = 2131296554;
    public static final int ID_LOWER_Q0 = 2131296555;
    public static final int ID_LOWER_R0 = 2131296556;
    /**
     * ID_LOWER_R0 is 2131296556 and ID_LOWER_S0 is 2131296558, so 2131296557 is the one integer
     * from 2131296539 to 2131296565 that this block skips; the block spans 27 integers for its 26
     * names.
     */
    public static final int ID_LOWER_S0 = 2131296558;
    public static final int ID_LOWER_T0 = 2131296559;
    public static final int ID_LOWER_U0 = 2131296560;
    public static final int ID_LOWER_V0 = 2131296561;
    public static final int ID_LOWER_W0 = 2131296562;
    public static final int ID_LOWER_X0 = 2131296563;
    public static final int ID_LOWER_Y0 = 2131296564;
    public static final int ID_LOWER_Z0 = 2131296565;

    /**
     * Suffix-1 upper block, 2131296751 to 2131296919. Its first value is 12 above ID_LOWER_Z1
     * (2131296739), one of four places where neighbouring blocks leave a gap. Its tail, ID_U1 to
     * ID_Z1, is six consecutive values ending one below ID_LOWER_A2 (2131296920).
     */
    public static final int ID_A1 = 2131296751;
    public static final int ID_B1 = 2131296754;
    public static final int ID_C1 = 2131296755;
    /**
     * Largest step inside the suffix-1 upper block: ID_C1 = 2131296755 to ID_D1 = 2131296823 is
     * 68.
     */
    public static final int ID_D1 = 2131296823;
    public static final int ID_E1 = 2131296824;
    public static final int ID_F1 = 2131296825;
    public static final int ID_G1 = 2131296826;
    public static final int ID_H1 = 2131296837;
    public static final int ID_I1 = 2131296838;
    public static final int ID_J1 = 2131296839;
    public static final int ID_K1 = 2131296849;
    public static final int ID_L1 = 2131296850;
    public static final int ID_M1 = 2131296851;
    public static final int ID_N1 = 2131296854;
    public static final int ID_O1 = 2131296856;
    public static final int ID_P1 = 2131296857;
    public static final int ID_Q1 = 2131296873;
    public static final int ID_R1 = 2131296891;
    public static final int ID_S1 = 2131296892;
    public static final int ID_T1 = 2131296893;
    public static final int ID_U1 = 2131296914;
    public static final int ID_V1 = 2131296915;
    public static final int ID_W1 = 2131296916;
    public static final int ID_X1 = 2131296917;
    public static final int ID_Y1 = 2131296918;
    public static final int ID_Z1 = 2131296919;

    /**
     * Suffix-1 lower block, 2131296662 to 2131296739, numerically between ID_Z0 and ID_A1.
     * ID_LOWER_F1 through ID_LOWER_L1 run consecutively from 2131296678 to 2131296684, so no new
     * value fits inside that stretch without repeating one.
     */
    public static final int ID_LOWER_A1 = 2131296662;
    public static final int ID_LOWER_B1 = 2131296665;
    public static final int ID_LOWER_C1 = 2131296669;
    public static final int ID_LOWER_D1 = 2131296674;
    public static final int ID_LOWER_E1 = 2131296676;
    public static final int ID_LOWER_F1 = 2131296678;
    public static final int ID_LOWER_G1 = 2131296679;
    public static final int ID_LOWER_H1 = 2131296680;
    public static final int ID_LOWER_I1 = 2131296681;
    public static final int ID_LOWER_J1 = 2131296682;
    public static final int ID_LOWER_K1 = 2131296683;
    public static final int ID_LOWER_L1 = 2131296684;
    public static final int ID_LOWER_M1 = 2131296695;
    public static final int ID_LOWER_N1 = 2131296703;
    public static final int ID_LOWER_O1 = 2131296713;
    public static final int ID_LOWER_P1 = 2131296714;
    public static final int ID_LOWER_Q1 = 2131296718;
    public static final int ID_LOWER_R1 = 2131296719;
    public static final int ID_LOWER_S1 = 2131296720;
    public static final int ID_LOWER_T1 = 2131296721;
    public static final int ID_LOWER_U1 = 2131296727;
    public static final int ID_LOWER_V1 = 2131296735;
    public static final int ID_LOWER_W1 = 2131296736;
    public static final int ID_LOWER_X1 = 2131296737;
    public static final int ID_LOWER_Y1 = 2131296738;
    public static final int ID_LOWER_Z1 = 2131296739;

    /**
     * Suffix-2 upper block, 2131297026 to 2131297159. ID_A2 is one above ID_LOWER_Z2 (2131297025)
     * and ID_Z2 is one below ID_LOWER_A3 (2131297160). Steps range from 1 to 35, the largest being
     * ID_U2 = 2131297112 to ID_V2 = 2131297147.
     */
    public static final int ID_A2 = 2131297026;
    public static final int ID_B2 = 2131297027;
    public static final int ID_C2 = 2131297028;
    public static final int ID_D2 = 2131297031;
    public static final int ID_E2 = 2131297032;
    public static final int ID_F2 = 2131297033;
    public static final int ID_G2 = 2131297034;
    public static final int ID_H2 = 2131297036;
    public static final int ID_I2 = 2131297038;
    public static final int ID_J2 = 2131297039;
    public static final int ID_K2 = 2131297040;
    public static final int ID_L2 = 2131297063;
    public static final int ID_M2 = 2131297064;
    public static final int ID_N2 = 2131297068;
    public static final int ID_O2 = 2131297070;
    public static final int ID_P2 = 2131297089;
    public static final int ID_Q2 = 2131297090;
    public static final int ID_R2 = 2131297094;
    public static final int ID_S2 = 2131297095;
    public static final int ID_T2 = 2131297099;
    public static final int ID_U2 = 2131297112;
    public static final int ID_V2 = 2131297147;
    public static final int ID_W2 = 2131297148;
    public static final int ID_X2 = 2131297157;
    public static final int ID_Y2 = 2131297158;
    public static final int ID_Z2 = 2131297159;

    /**
     * Suffix-2 lower block, 2131296920 to 2131297025, starting one above ID_Z1. ID_LOWER_K2 to
     * ID_LOWER_R2 are eight consecutive values, 2131296964 through 2131296971, and ID_LOWER_S2 to
     * ID_LOWER_T2 is a jump of 25.
     */
    public static final int ID_LOWER_A2 = 2131296920;
    public static final int ID_LOWER_B2 = 2131296922;
    public static final int ID_LOWER_C2 = 2131296923;
    public static final int ID_LOWER_D2 = 2131296929;
    public static final int ID_LOWER_E2 = 2131296930;
    public static final int ID_LOWER_F2 = 2131296931;
    public static final int ID_LOWER_G2 = 2131296939;
    public static final int ID_LOWER_H2 = 2131296940;
    public static final int ID_LOWER_I2 = 2131296958;
    public static final int ID_LOWER_J2 = 2131296959;
    public static final int ID_LOWER_K2 = 2131296964;
    public static final int ID_LOWER_L2 = 2131296965;
    public static final int ID_LOWER_M2 = 2131296966;
    public static final int ID_LOWER_N2 = 2131296967;
    public static final int ID_LOWER_O2 = 2131296968;
    public static final int ID_LOWER_P2 = 2131296969;
    public static final int ID_LOWER_Q2 = 2131296970;
    public static final int ID_LOWER_R2 = 2131296971;
    public static final int ID_LOWER_S2 = 2131296986;
    public static final int ID_LOWER_T2 = 2131297011;
    public static final int ID_LOWER_U2 = 2131297013;
    public static final int ID_LOWER_V2 = 2131297017;
    public static final int ID_LOWER_W2 = 2131297018;
    public static final int ID_LOWER_X2 = 2131297023;
    public static final int ID_LOWER_Y2 = 2131297024;
    public static final int ID_LOWER_Z2 = 2131297025;

    /**
     * Suffix-3 upper block, 2131297188 to 2131297222, the most tightly packed upper block: 26
     * values within 35 integers, since 2131297222 - 2131297188 = 34. ID_A3 follows ID_LOWER_Z3
     * (2131297187) and ID_Z3 is one below ID_LOWER_A4 (2131297223).
     */
    public static final int ID_A3 = 2131297188;
    public static final int ID_B3 = 2131297189;
    public static final int ID_C3 = 2131297190;
    public static final int ID_D3 = 2131297191;
    public static final int ID_E3 = 2131297192;
    public static final int ID_F3 = 2131297197;
    public static final int ID_G3 = 2131297198;
    public static final int ID_H3 = 2131297199;
    public static final int ID_I3 = 2131297200;
    public static final int ID_J3 = 2131297201;
    public static final int ID_K3 = 2131297202;
    public static final int ID_L3 = 2131297203;
    public static final int ID_M3 = 2131297206;
    public static final int ID_N3 = 2131297208;
    public static final int ID_O3 = 2131297210;
    public static final int ID_P3 = 2131297211;
    public static final int ID_Q3 = 2131297213;
    public static final int ID_R3 = 2131297214;
    public static final int ID_S3 = 2131297215;
    public static final int ID_T3 = 2131297216;
    public static final int ID_U3 = 2131297217;
    public static final int ID_V3 = 2131297218;
    public static final int ID_W3 = 2131297219;
    public static final int ID_X3 = 2131297220;
    public static final int ID_Y3 = 2131297221;
    public static final int ID_Z3 = 2131297222;

    /**
     * Suffix-3 lower block, 2131297160 to 2131297187. After ID_LOWER_A3 and ID_LOWER_B3, which
     * step by two, ID_LOWER_C3 through ID_LOWER_Z3 are 24 consecutive values, so any value added
     * inside 2131297164 to 2131297187 would repeat one already here.
     */
    public static final int ID_LOWER_A3 = 2131297160;
    public static final int ID_LOWER_B3 = 2131297162;
    public static final int ID_LOWER_C3 = 2131297164;
    public static final int ID_LOWER_D3 = 2131297165;
    public static final int ID_LOWER_E3 = 2131297166;
    public static final int ID_LOWER_F3 = 2131297167;
    public static final int ID_LOWER_G3 = 2131297168;
    public static final int ID_LOWER_H3 = 2131297169;
    public static final int ID_LOWER_I3 = 2131297170;
    public static final int ID_LOWER_J3 = 2131297171;
    public static final int ID_LOWER_K3 = 2131297172;
    public static final int ID_LOWER_L3 = 2131297173;
    public static final int ID_LOWER_M3 = 2131297174;
    public static final int ID_LOWER_N3 = 2131297175;
    public static final int ID_LOWER_O3 = 2131297176;
    public static final int ID_LOWER_P3 = 2131297177;
    public static final int ID_LOWER_Q3 = 2131297178;
    public static final int ID_LOWER_R3 = 2131297179;
    public static final int ID_LOWER_S3 = 2131297180;
    public static final int ID_LOWER_T3 = 2131297181;
    public static final int ID_LOWER_U3 = 2131297182;
    public static final int ID_LOWER_V3 = 2131297183;
    public static final int ID_LOWER_W3 = 2131297184;
    public static final int ID_LOWER_X3 = 2131297185;
    public static final int ID_LOWER_Y3 = 2131297186;
    public static final int ID_LOWER_Z3 = 2131297187;

    /**
     * Suffix-4 upper block, 2131297259 to 2131297419, directly after ID_LOWER_Z4 (2131297258).
     * Values are sparse: 26 names spread over 161 integers, with ID_O4 to ID_S4 and ID_T4 to ID_Y4
     * as the only consecutive runs longer than three.
     */
    public static final int ID_A4 = 2131297259;
    public static final int ID_B4 = 2131297260;
    public static final int ID_C4 = 2131297261;
    public static final int ID_D4 = 2131297265;
    public static final int ID_E4 = 2131297266;
    public static final int ID_F4 = 2131297283;
    public static final int ID_G4 = 2131297305;
    public static final int ID_H4 = 2131297318;
    public static final int ID_I4 = 2131297326;
    public static final int ID_J4 = 2131297334;
    public static final int ID_K4 = 2131297342;
    public static final int ID_L4 = 2131297366;
    public static final int ID_M4 = 2131297368;
    public static final int ID_N4 = 2131297369;
    public static final int ID_O4 = 2131297375;
    public static final int ID_P4 = 2131297376;
    public static final int ID_Q4 = 2131297377;
    public static final int ID_R4 = 2131297378;
    public static final int ID_S4 = 2131297379;
    public static final int ID_T4 = 2131297387;
    public static final int ID_U4 = 2131297388;
    public static final int ID_V4 = 2131297389;
    public static final int ID_W4 = 2131297390;
    public static final int ID_X4 = 2131297391;
    public static final int ID_Y4 = 2131297392;
    /**
     * ID_Z4 = 2131297419 is 27 above ID_Y4 (2131297392), and ID_LOWER_A5 = 2131297433 is 14 above
     * ID_Z4, another of the four places where consecutive blocks do not meet end to end.
     */
    public static final int ID_Z4 = 2131297419;

    /**
     * Suffix-4 lower block, 2131297223 to 2131297258, starting one above ID_Z3. Single skipped
     * integers inside it, such as 2131297240 between ID_LOWER_M4 and ID_LOWER_N4, hold no constant
     * in this class.
     */
    public static final int ID_LOWER_A4 = 2131297223;
    public static final int ID_LOWER_B4 = 2131297228;
    public static final int ID_LOWER_C4 = 2131297229;
    public static final int ID_LOWER_D4 = 2131297230;
    public static final int ID_LOWER_E4 = 2131297231;
    public static final int ID_LOWER_F4 = 2131297232;
    public static final int ID_LOWER_G4 = 2131297233;
    public static final int ID_LOWER_H4 = 2131297234;
    public static final int ID_LOWER_I4 = 2131297235;
    public static final int ID_LOWER_J4 = 2131297236;
    public static final int ID_LOWER_K4 = 2131297237;
    public static final int ID_LOWER_L4 = 2131297238;
    public static final int ID_LOWER_M4 = 2131297239;
    public static final int ID_LOWER_N4 = 2131297241;
    public static final int ID_LOWER_O4 = 2131297242;
    public static final int ID_LOWER_P4 = 2131297243;
    public static final int ID_LOWER_Q4 = 2131297244;
    public static final int ID_LOWER_R4 = 2131297245;
    public static final int ID_LOWER_S4 = 2131297247;
    public static final int ID_LOWER_T4 = 2131297250;
    public static final int ID_LOWER_U4 = 2131297251;
    public static final int ID_LOWER_V4 = 2131297252;
    public static final int ID_LOWER_W4 = 2131297253;
    public static final int ID_LOWER_X4 = 2131297255;
    public static final int ID_LOWER_Y4 = 2131297257;
    public static final int ID_LOWER_Z4 = 2131297258;

    /**
     * Suffix-5 upper block, 2131297567 to 2131297621. ID_G5 to ID_Z5 are 20 consecutive values
     * starting at 2131297602, and ID_Z5 is one below ID_LOWER_A6 (2131297622).
     */
    public static final int ID_A5 = 2131297567;
    public static final int ID_B5 = 2131297572;
    public static final int ID_C5 = 2131297578;
    public static final int ID_D5 = 2131297581;
    public static final int ID_E5 = 2131297593;
    public static final int ID_F5 = 2131297596;
    public static final int ID_G5 = 2131297602;
    public static final int ID_H5 = 2131297603;
    public static final int ID_I5 = 2131297604;
    public static final int ID_J5 = 2131297605;
    public static final int ID_K5 = 2131297606;
    public static final int ID_L5 = 2131297607;
    public static final int ID_M5 = 2131297608;
    public static final int ID_N5 = 2131297609;
    public static final int ID_O5 = 2131297610;
    public static final int ID_P5 = 2131297611;
    public static final int ID_Q5 = 2131297612;
    public static final int ID_R5 = 2131297613;
    public static final int ID_S5 = 2131297614;
    public static final int ID_T5 = 2131297615;
    public static final int ID_U5 = 2131297616;
    public static final int ID_V5 = 2131297617;
    public static final int ID_W5 = 2131297618;
    public static final int ID_X5 = 2131297619;
    public static final int ID_Y5 = 2131297620;
    public static final int ID_Z5 = 2131297621;

    /**
     * Suffix-5 lower block, 2131297433 to 2131297566, ending one below ID_A5. Its largest step is
     * 25, from ID_LOWER_R5 = 2131297526 to ID_LOWER_S5 = 2131297551.
     */
    public static final int ID_LOWER_A5 = 2131297433;
    public static final int ID_LOWER_B5 = 2131297435;
    public static final int ID_LOWER_C5 = 2131297436;
    public static final int ID_LOWER_D5 = 2131297443;
    public static final int ID_LOWER_E5 = 2131297445;
    public static final int ID_LOWER_F5 = 2131297448;
    public static final int ID_LOWER_G5 = 2131297453;
    public static final int ID_LOWER_H5 = 2131297473;
    public static final int ID_LOWER_I5 = 2131297479;
    public static final int ID_LOWER_J5 = 2131297487;
    public static final int ID_LOWER_K5 = 2131297488;
    public static final int ID_LOWER_L5 = 2131297499;
    public static final int ID_LOWER_M5 = 2131297501;
    public static final int ID_LOWER_N5 = 2131297502;
    public static final int ID_LOWER_O5 = 2131297520;
    public static final int ID_LOWER_P5 = 2131297524;
    public static final int ID_LOWER_Q5 = 2131297525;
    public static final int ID_LOWER_R5 = 2131297526;
    public static final int ID_LOWER_S5 = 2131297551;
    public static final int ID_LOWER_T5 = 2131297552;
    public static final int ID_LOWER_U5 = 2131297555;
    public static final int ID_LOWER_V5 = 2131297558;
    public static final int ID_LOWER_W5 = 2131297559;
    public static final int ID_LOWER_X5 = 2131297562;
    public static final int ID_LOWER_Y5 = 2131297563;
    public static final int ID_LOWER_Z5 = 2131297566;

    /**
     * Suffix-6 upper block, 2131297806 to 2131297920. It begins 25 above ID_LOWER_Z6 (2131297781),
     * the last of the four gaps between neighbouring blocks, and ends one below ID_LOWER_A7
     * (2131297921).
     */
    public static final int ID_A6 = 2131297806;
    public static final int ID_B6 = 2131297807;
    public static final int ID_C6 = 2131297840;
    public static final int ID_D6 = 2131297843;
    public static final int ID_E6 = 2131297844;
    public static final int ID_F6 = 2131297845;
    public static final int ID_G6 = 2131297846;
    public static final int ID_H6 = 2131297852;
    public static final int ID_I6 = 2131297853;
    public static final int ID_J6 = 2131297854;
    public static final int ID_K6 = 2131297855;
    public static final int ID_L6 = 2131297856;
    public static final int ID_M6 = 2131297857;
    public static final int ID_N6 = 2131297861;
    public static final int ID_O6 = 2131297863;
    public static final int ID_P6 = 2131297865;
    public static final int ID_Q6 = 2131297866;
    public static final int ID_R6 = 2131297867;
    public static final int ID_S6 = 2131297870;
    public static final int ID_T6 = 2131297879;
    public static final int ID_U6 = 2131297896;
    public static final int ID_V6 = 2131297897;
    public static final int ID_W6 = 2131297902;
    public static final int ID_X6 = 2131297903;
    public static final int ID_Y6 = 2131297916;
    public static final int ID_Z6 = 2131297920;

    /**
     * Suffix-6 lower block, 2131297622 to 2131297781, numerically between ID_Z5 and ID_A6.
     * ID_LOWER_F6 through ID_LOWER_T6 are 15 consecutive values, 2131297674 to 2131297688.
     */
    public static final int ID_LOWER_A6 = 2131297622;
    public static final int ID_LOWER_B6 = 2131297623;
    public static final int ID_LOWER_C6 = 2131297634;
    public static final int ID_LOWER_D6 = 2131297638;
    public static final int ID_LOWER_E6 = 2131297647;
    public static final int ID_LOWER_F6 = 2131297674;
    public static final int ID_LOWER_G6 = 2131297675;
    public static final int ID_LOWER_H6 = 2131297676;
    public static final int ID_LOWER_I6 = 2131297677;
    public static final int ID_LOWER_J6 = 2131297678;
    public static final int ID_LOWER_K6 = 2131297679;
    public static final int ID_LOWER_L6 = 2131297680;
    public static final int ID_LOWER_M6 = 2131297681;
    public static final int ID_LOWER_N6 = 2131297682;
    public static final int ID_LOWER_O6 = 2131297683;
    public static final int ID_LOWER_P6 = 2131297684;
    public static final int ID_LOWER_Q6 = 2131297685;
    public static final int ID_LOWER_R6 = 2131297686;
    public static final int ID_LOWER_S6 = 2131297687;
    public static final int ID_LOWER_T6 = 2131297688;
    /**
     * ID_LOWER_U6 = 2131297750 is 62 above ID_LOWER_T6 (2131297688), the largest step in this
     * block.
     */
    public static final int ID_LOWER_U6 = 2131297750;
    public static final int ID_LOWER_V6 = 2131297751;
    public static final int ID_LOWER_W6 = 2131297752;
    public static final int ID_LOWER_X6 = 2131297777;
    public static final int ID_LOWER_Y6 = 2131297780;
    public static final int ID_LOWER_Z6 = 2131297781;

    /**
     * Suffix-7 upper block, the numerically highest, and the only block with 24 names, A7 to X7;
     * there is no ID_Y7 or ID_Z7. ID_A7 = 2131298000 follows ID_LOWER_Z7 = 2131297999 directly.
     */
    public static final int ID_A7 = 2131298000;
    public static final int ID_B7 = 2131298001;
    public static final int ID_C7 = 2131298002;
    public static final int ID_D7 = 2131298004;
    public static final int ID_E7 = 2131298005;
    public static final int ID_F7 = 2131298006;
    public static final int ID_G7 = 2131298007;
    public static final int ID_H7 = 2131298008;
    public static final int ID_I7 = 2131298009;
    public static final int ID_J7 = 2131298010;
    public static final int ID_K7 = 2131298011;
    public static final int ID_L7 = 2131298013;
    public static final int ID_M7 = 2131298015;
    public static final int ID_N7 = 2131298018;
    public static final int ID_O7 = 2131298019;
    public static final int ID_P7 = 2131298020;
    public static final int ID_Q7 = 2131298026;
    public static final int ID_R7 = 2131298028;
    public static final int ID_S7 = 2131298031;
    public static final int ID_T7 = 2131298033;
    public static final int ID_U7 = 2131298042;
    /**
     * Steps widen at the end of the class: ID_U7 = 2131298042 to ID_V7 = 2131298093 is a jump of
     * 51.
     */
    public static final int ID_V7 = 2131298093;
    public static final int ID_W7 = 2131298097;
    /**
     * ID_X7 = 2131298104 is the largest value in the class, 1838 above ID_LOWER_A. It and every
     * other value here are below Integer.MAX_VALUE (2147483647), so all are positive ints.
     */
    public static final int ID_X7 = 2131298104;

    /**
     * Suffix-7 lower block, 2131297921 to 2131297999, starting one above ID_Z6. Like every block
     * here, its values rise with the letter, which together with the block boundaries keeps all
     * 466 values free of duplicates.
     */
    public static final int ID_LOWER_A7 = 2131297921;
    public static final int ID_LOWER_B7 = 2131297929;
    public static final int ID_LOWER_C7 = 2131297949;
    public static final int ID_LOWER_D7 = 2131297950;
    public static final int ID_LOWER_E7 = 2131297955;
    public static final int ID_LOWER_F7 = 2131297956;
    public static final int ID_LOWER_G7 = 2131297959;
    public static final int ID_LOWER_H7 = 2131297960;
    public static final int ID_LOWER_I7 = 2131297975;
    public static final int ID_LOWER_J7 = 2131297976;
    public static final int ID_LOWER_K7 = 2131297977;
    public static final int ID_LOWER_L7 = 2131297978;
    public static final int ID_LOWER_M7 = 2131297979;
    public static final int ID_LOWER_N7 = 2131297980;
    public static final int ID_LOWER_O7 = 2131297982;
    public static final int ID_LOWER_P7 = 2131297983;
    public static final int ID_LOWER_Q7 = 2131297984;
    public static final int ID_LOWER_R7 = 2131297985;
    public static final int ID_LOWER_S7 = 2131297986;
    public static final int ID_LOWER_T7 = 2131297988;
    public static final int ID_LOWER_U7 = 2131297991;
    public static final int ID_LOWER_V7 = 2131297992;
    public static final int ID_LOWER_W7 = 2131297994;
    public static final int ID_LOWER_X7 = 2131297995;
    /**
     * ID_LOWER_Y7 and ID_LOWER_Z7 (2131297998 and 2131297999) end just below ID_A7 = 2131298000,
     * so the last boundary between blocks has no gap.
     */
    public static final int ID_LOWER_Y7 = 2131297998;
    public static final int ID_LOWER_Z7 = 2131297999;

}
