/*
 * Helpers for a binary record format, coordinates and device state. The byte methods read and
 * write little-endian doubles, ints and shorts and decode EUC-KR text; the overloads taking an
 * int[] keep a cursor in element 0, so a caller can walk a record field by field. lonLatToKatec
 * and katecToLonLat combine a datum shift between WGS84 and Bessel (convertDatum) with a
 * transverse Mercator series on the Bessel ellipsoid, using the static projection constants; each
 * call writes one of the near-circular flags before reading it. The remaining methods approximate
 * distances, pack coordinates as fixed-point offsets from (33, 125), format text and compare
 * seconds of the day.
 */
package com.lanreto.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Calendar;

public class Util {

    public static double A = 0.9999; // 축척계수
    public static double AB = 400000.0; // 가우스 투영 원점이 중앙자오선(X축)으로 부터 동쪽으로 이동한 값.
    public static double AX = 6.35607896325E06; // Bessel 단반경
    public static double C = 6.377397155E06; // Bessel 장반경
    public static double L = 2.23402144255174; // 가우스 투영원점(동경 약 128도) 좌표의 경도 값 (라디안)
    /**
     * LATITUDE and LONGITUDE are the origin of the fixed-point coordinate form used by
     * getLatitude, getLongitude and the long overload of ComparePositionRange: a coordinate is
     * stored as its offset from this origin multiplied by 1,000,000.
     */
    public static double LATITUDE = 33.0;
    public static double LONGITUDE = 125.0;
    public static double O = 0.663225115757845; // 가우스 투영원점(북위38도) 좌표의 위도 값 (라디안)
    public static double Y = 600000.0; // 가우스 투영 원점을 북쪽으로 이동한 값.
    /**
     * Each KATEC conversion writes one of these at its start (dst in lonLatToKatec, src in
     * katecToLonLat) and reads it later in the same call. A flag becomes 1 when the squared
     * eccentricity is below 0.00001; with the initial AX and C that value is about 0.00667, so
     * both flags stay 0.
     */
    static double srcNearCircular, dstNearCircular;

    /**
     * Reads eight bytes at offset as a little-endian IEEE 754 double and moves no cursor. The
     * array needs at least offset+8 bytes, or ArrayIndexOutOfBoundsException is thrown.
     */
    public static double doubleFromByte(byte[] buf, int offset) {
        // double 형식은 little endian
        int[] conv = new int[8];

        conv[0] = buf[offset  ] & 0xFF;
        conv[1] = buf[offset+1] & 0xFF;
        conv[2] = buf[offset+2] & 0xFF;
        conv[3] = buf[offset+3] & 0xFF;

        conv[4] = buf[offset+4] & 0xFF;
        conv[5] = buf[offset+5] & 0xFF;
        conv[6] = buf[offset+6] & 0xFF;
        conv[7] = buf[offset+7] & 0xFF;

        // Bytes 0 to 2 shifted by at most 16 stay non-negative as ints. Bytes 3 to 7 are cast to
        // long before shifting, because an int shift takes its count mod 32.
        return Double.longBitsToDouble(conv[0] | conv[1] << 8 | conv[2] << 16 | (long)conv[3] << 24 |
                (long)conv[4] << 32 | (long)conv[5] << 40 | (long)conv[6] << 48 | (long)conv[7] << 56);
    }

    // conv[0]에 다음 오프셋을 저장한다.
    public static double doubleFromByte(byte[] buf, int offset, int[] conv) {
        // Decodes exactly like the two-argument overload. conv is only written, never read, so a
        // caller chains reads by passing conv[0] back as the next offset; for example, offset 10
        // leaves conv[0] = 18.
        int[] data = new int[8];

        data[0] = buf[offset++] & 0xFF;
        data[1] = buf[offset++] & 0xFF;
        data[2] = buf[offset++] & 0xFF;
        data[3] = buf[offset++] & 0xFF;

        data[4] = buf[offset++] & 0xFF;
        data[5] = buf[offset++] & 0xFF;
        data[6] = buf[offset++] & 0xFF;
        data[7] = buf[offset++] & 0xFF;

        conv[0] = offset;

        return Double.longBitsToDouble(data[0] | data[1] << 8 | data[2] << 16 | (long)data[3] << 24 |
                (long)data[4] << 32 | (long)data[5] << 40 | (long)data[6] << 48 | (long)data[7] << 56);
    }

    /**
     * Signed little-endian 32-bit read: bytes 01 00 00 80 give 0x80000001, which is -2147483647.
     */
    public static int intFromByte(byte[] buf, int offset) {
        int[] data = new int[4];

        data[0] = buf[offset] & 0xFF;
        data[1] = buf[offset+1] & 0xFF;
        data[2] = buf[offset+2] & 0xFF;
        data[3] = buf[offset+3] & 0xFF;

        return data[0] | data[1] << 8 | data[2] << 16 | data[3] << 24;
    }

    // conv[0]의 오프셋에서 읽고, 읽은 만큼 conv[0]을 증가시킨다.
    public static int intFromByte(byte[] buf, int[] conv) {
        // conv[0] is both the input offset and the cursor. Java evaluates operands left to right,
        // so the increments here read bytes 0, 1 and 2 in order, and byte 3 is read afterwards.
        // Masking after each shift removes the sign extension of negative bytes: byte 0xFF in
        // position 1 becomes 0xFF00, not 0xFFFFFF00.
        int value = buf[conv[0]++] & 0xFF | buf[conv[0]++] << 8 & 0xFF00 | buf[conv[0]++] << 16 & 0xFF0000;

        return buf[conv[0]++] << 24 & 0xFF000000 | value;
    }

    // conv[0]에 다음 오프셋을 저장한다.
    public static int intFromByte(byte[] buf, int offset, int[] conv) {
        // conv[0] receives the offset just past the four bytes and is never read; each byte is
        // shifted and then masked, so negative bytes add no sign bits.
        int[] data = new int[4];

        data[0] = buf[offset++] & 0xFF;
        data[1] = buf[offset++] << 8 & 0xFF00;
        data[2] = buf[offset++] << 16 & 0xFF0000;
        data[3] = buf[offset++] << 24 & 0xFF000000;

        conv[0] = offset;

        return data[0] | data[1] | data[2] | data[3];
    }

    /**
     * The cast to short makes the result signed: bytes FF 7F give 32767, and FF FF give -1.
     */
    public static short shortFromByte(byte[] buf, int offset) {
        // short 형식은 little endian
        int[] conv = new int[2];

        conv[0] = buf[offset] & 0xFF;
        conv[1] = buf[offset+1] & 0xFF;

        return (short)(conv[0] | (conv[1] << 8));
    }

    // conv[0]에 다음 오프셋을 저장한다.
    public static short shortFromByte(byte[] buf, int offset, int[] conv) {
        // short 형식은 little endian
        int[] data = new int[2];

        data[0] = buf[offset++] & 0xFF;
        data[1] = buf[offset++] & 0xFF;

        conv[0] = offset;
        return (short)(data[0] | (data[1] << 8));
    }

    /**
     *
     * @desc 바이트 배열을 문자열로...
     *
     */
    public static String byteFromString(byte[] buf) {
        // Decodes the whole array as EUC-KR, removes carriage returns and cuts the text at the
        // first NUL, so zero-padded fixed fields come back without their padding. Any exception,
        // including one from a null array, returns the empty string.
        String rValue = "";
        try {
            rValue = new String(buf,"euc-kr");
            rValue = rValue.replace("\r", "");
        } catch (Exception e) {}

        int nPos = rValue.indexOf("\0");// 찾고 자 하는 문자가 있는 위치를 반환함
        return (nPos >= 0) ? rValue.substring(0,nPos) : rValue;
    }

    /**
     *
     * @desc 바이트 배열을 문자열로...
     *
     */
    public static String byteFromString(byte[] buf, int offset, int len) {
        // Unlike the other two overloads, this one does not cut at a NUL, so zero padding stays in
        // the string. Only the encoding exception is caught; an offset or length outside the array
        // throws.
        String rValue = "";
        try {
            rValue = new String(buf,offset,len,"euc-kr");
            rValue = rValue.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rValue;
    }

    /**
     *
     * @desc 바이트 배열을 문자열로...
     *
     */
    public static String byteFromString(byte[] buf, int offset, int len, int[] conv) {
        String rValue = "";
        try {
            rValue = new String(buf,offset,len,"euc-kr");
            rValue = rValue.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int nPos = rValue.indexOf("\0");// 찾고 자 하는 문자가 있는 위치를 반환함

        // The cursor always moves by the full width len, not to the NUL, so the next field of a
        // fixed-layout record is read from the right place. For example, offset 4 and len 20 leave
        // conv[0] = 24 even if the text ends at byte 6.
        conv[0] = offset + len;
        return (nPos >= 0) ? rValue.substring(0,nPos) : rValue;
    }

    /**
     * Inverse of doubleFromByte: writes the bits of the double low byte first and returns offset+8
     * for the next write.
     */
    public static int setByteWithDouble(byte rValue[], int offset, double dValue) {
        long value = Double.doubleToLongBits(dValue);
        rValue[offset++] = (byte)(value & 0xFF);
        rValue[offset++] = (byte)((value >> 8) & 0xFF);
        rValue[offset++] = (byte)((value >> 16) & 0xFF);
        rValue[offset++] = (byte)((value >> 24) & 0xFF);
        rValue[offset++] = (byte)((value >> 32) & 0xFF);
        rValue[offset++] = (byte)((value >> 40) & 0xFF);
        rValue[offset++] = (byte)((value >> 48) & 0xFF);
        rValue[offset++] = (byte)((value >> 56) & 0xFF);

        return offset;
    }

    /**
     * Cursor form that advances offset[0] by four. The byte cast keeps only the low eight bits, so
     * the sign extension of >> on a negative value does not change the stored bytes.
     */
    public static void setByteWithInt(byte rValue[], int offset[], int value) {
        rValue[offset[0]++] = (byte)(value & 0xFF);
        rValue[offset[0]++] = (byte)((value & 0xFF00) >> 8);
        rValue[offset[0]++] = (byte)((value & 0xFF0000) >> 16);
        rValue[offset[0]++] = (byte)((value & 0xFF000000) >> 24);
    }

    /**
     * Uses the same little-endian layout as the cursor form and returns offset+4.
     */
    public static int setByteWithInt(byte rValue[], int offset, int value) {
        rValue[offset++] = (byte)(value & 0xFF);
        rValue[offset++] = (byte)((value & 0xFF00) >> 8);
        rValue[offset++] = (byte)((value & 0xFF0000) >> 16);
        rValue[offset++] = (byte)((value & 0xFF000000) >> 24);
        return offset;
    }

    /**
     * The short is widened to int before masking; -1 is stored as FF FF, and the method returns
     * offset+2.
     */
    public static int setByteWithShort(byte rValue[], int offset, short value) {
        rValue[offset++] = (byte)(value & 0xFF);
        rValue[offset++] = (byte)((value & 0xFF00) >> 8);

        return offset;
    }


    /**
     *
     * @param tel
     * @return 변환된 전화번호 (10자리 또는 11자리일 경우 '-' 붙임)
     */
    public static String formatTelNumber(String tel)
    {
        // For example, "0123456789" becomes "012-345-6789" and "01234567890" becomes
        // "012-3456-7890". Any other length is returned unchanged, and a null tel throws
        // NullPointerException.
        int length = tel.length();

        //일반 전화
        if(length == 10) {

            return  String.format("%s-%s-%s", tel.substring(0,3), tel.substring(3,6), tel.substring(6,10));
        }
        //휴대폰
        else if(length == 11){

            return  String.format("%s-%s-%s", tel.substring(0,3), tel.substring(3,7), tel.substring(7,11));
        }else {

            return tel;
        }
    }

    public static String formatMoney(int money){

        // Groups digits by the default locale, so 1234567 prints as "1,234,567" in a locale that
        // groups with commas. An int has no fraction, so the three-digit fraction limit has no
        // effect.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(3);
        return formatter.format(money);
    }

    /**
     * 자오선 호장 계산 (계수 A, B, C, D 와 위도(라디안))
     *
     */
    static double meridianArcLength(double A, double B, double C, double D, double lat) {
        // The parameters A and C hide the static fields of the same names, so here they are series
        // coefficients, not the scale factor or the semi-major axis. Callers multiply the result
        // by the semi-major axis to get the distance along the meridian from the equator.
        return (A * lat) - (B * Math.sin(2 * lat)) + (C * Math.sin(4 * lat)) - (D * Math.sin(6 * lat));
    }

    static double eccentricityFactor(double e1) {
        // Computes sqrt((1+e1)^(1+e1) × (1−e1)^(1−e1)); for e1 = 0 the result is 1.
        return Math.sqrt(Math.pow((1 + e1), (1 + e1)) * Math.pow((1 - e1), (1 - e1)));
    }

    /**
     * 범위를 [-1, 1]로 제한한 asin
     *
     */
    static double safeAsin(double v) {
        // Clamps the argument to the asin domain instead of producing NaN: 1.0000001 is treated as
        // 1 and gives PI/2.
        return Math.asin(Math.abs(v) > 1 ? ((v > 0) ? 1 : -1) : v);
    }

    static double meridianCoefA(double ee) {
        // The four coef methods give the meridian arc series coefficients from the squared
        // eccentricity. With the Bessel value of about 0.00667, A is about 0.99833, and B, C and D
        // are small corrections.
        return 1 - (ee / 4) * (1 + (ee / 16) * (3 + 5 * ee / 4));
    }

    static double meridianCoefB(double ee) {
        return 3.0 / 8.0 * ee * (1 + (ee / 4) * (1 + 15 * ee / 32));
    }

    static double meridianCoefC(double ee) {
        return 15.0 / 256.0 * ee * ee * (1 + 3.0 * ee / 4.0);
    }

    static double meridianCoefD(double ee) {
        return 35.0 / 3072.0 * ee * ee * ee;
    }

    static class GeoRadians {
        double latitude, longitude;
    }

    /**
     * 측지계 변환 (라디안 단위)
     *
     * @param lon 경도
     * @param lat 위도
     * @param dir 1 이면 WGS84 -> Bessel, 그 외에는 Bessel -> WGS84
     * @return 변환된 경위도
     */
    static GeoRadians convertDatum(double lon, double lat, double dir) {
        double srcMajor, srcMinor, dstMajor, dstMinor;
        // Only a dir of exactly 1 selects WGS84 as the source; katecToLonLat passes -1, which
        // selects Bessel as the source.
        if (dir == 1) {
            // wgs84 -> bessel
            srcMajor = 6378137.0;
            srcMinor = 6356752.3142;
            dstMajor = 6377397.155;
            dstMinor = 6356078.96325;
        } else {
            // bessel -> wgs84
            srcMajor = 6377397.155;
            srcMinor = 6356078.96325;
            dstMajor = 6378137.0;
            dstMinor = 6356752.3142;
        }
        // The shift components are multiplied by dir, so passing -1 reverses the shift for the
        // opposite direction.
        double x = 128 * dir;
        double y = -481 * dir;
        double z = -664 * dir;

        double ratio = srcMinor / srcMajor;
        double ee = 1 - ratio * ratio;
        double sinlat = Math.sin(lat);
        double coslat = Math.cos(lat);
        // M and N are the meridian and prime-vertical radii of curvature of the source ellipsoid
        // at lat. Height above the ellipsoid is taken as zero.
        double M = (1 - ee) * srcMajor / Math.pow(1 - sinlat * ee * sinlat, 1.5);
        double N = srcMajor / Math.sqrt(1 - sinlat * ee * sinlat);

        // delY and delX are radian corrections that are added to the input latitude and longitude.
        double delY = (sinlat * -x * Math.cos(lon) - sinlat * y * Math.sin(lon) + z * coslat
                + (dstMajor - srcMajor) * N * ee * sinlat * coslat / srcMajor
                + (M / ratio + N * ratio) * (ratio - dstMinor / dstMajor) * sinlat * coslat) / M;
        double delX = (-x * Math.sin(lon) + y * Math.cos(lon)) / (N * coslat);

        GeoRadians radians = new GeoRadians();
        radians.latitude = lat + delY;
        radians.longitude = lon + delX;
        return radians;
    }

    /**
     * 경위도좌표를 카텍좌표계로 변환하여준다.
     *
     * @param _lon 경도
     * @param _lat 위도
     * @return 성공 하면 (x, y)가 반환됨 또는 (-1, -1)
     */
    static geodata lonLatToKatec(double _lon, double _lat) { // 경위도좌표를 카텍좌표계로 변환
        double lon, lat;
        double ratio, esquared, eprisquared, toolittle, coefA, coefB, coefC, coefD, m0, sinlat, coslat, tanlat;
        double N, T, CC, AA, M, dl;
        double x, y;
        geodata katecCoord;

        // The eccentricity terms come from the static Bessel axes AX and C. m0 is the meridian arc
        // up to the origin latitude O, and the northing is measured from that arc.
        ratio = AX / C;
        esquared = 1 - ratio * ratio;
        eprisquared = esquared / (1 - esquared);
        toolittle = 0.00001;
        if (esquared < toolittle)
            dstNearCircular = 1;
        else
            dstNearCircular = 0;


        coefA = meridianCoefA(esquared);
        coefB = meridianCoefB(esquared);
        coefC = meridianCoefC(esquared);
        coefD = meridianCoefD(esquared);


        m0 = C * meridianArcLength(coefA, coefB, coefC, coefD, O);

        // The input is taken as WGS84 degrees. It is converted to radians and shifted to Bessel
        // before projecting.
        GeoRadians radians = convertDatum(PI * _lon / 180, _lat * PI / 180, 1);
        lon = radians.longitude;
        lat = radians.latitude;

        dl = lon - L;// central meridian 경도
        sinlat = Math.sin(lat);
        coslat = Math.cos(lat);
        if (dstNearCircular != 0)
        {
            // Reached only in the near-circular case: a point where sin(dl)·cos(lat) is ±1 within
            // 1e-10 cannot be projected, so (-1, -1) is returned.
            if (Math.abs(Math.abs(Math.sin(dl) * coslat) - 1) < 1.0e-10) {
                katecCoord = new geodata();
                katecCoord.x = -1;
                katecCoord.y = -1;
                return katecCoord;
            }
        }
        else
        {
            // 결과는 사용되지 않음
            Math.acos(Math.cos(dl) * coslat / Math.sqrt(1.0));
            int sign = lon < 0 ? -1 : (lon == 0 ? 0 : 1);
        }

        AA = coslat * dl;
        CC = eprisquared * coslat * coslat;
        tanlat = Math.tan(lat);
        T = tanlat * tanlat;
        N = C / Math.sqrt(1 - esquared * sinlat * sinlat);
        M = C * meridianArcLength(coefA, coefB, coefC, coefD, lat);
        // AA is the longitude offset from the central meridian L, scaled by cos(lat). The series
        // results are multiplied by the scale factor A and shifted by the false easting AB and the
        // false northing Y.
        x = A * N * AA * ((AA * AA / 6) * (1 - T + CC + (AA * AA / 20) * (5 - 18 * T + T * T + 72 * CC - eprisquared * 58)) + 1) + AB;
        y = A * (M - m0 + N * tanlat * (AA * AA * ((AA * AA / 24) * (5 - T + 9 * CC + 4 * CC * CC + (AA * AA / 30) * (61 - T * 58 + T * T + CC * 600 - eprisquared * 330)) + 0.5))) + Y;

        katecCoord = new geodata();
        // The int cast truncates toward zero, so 123456.9 becomes 123456.
        katecCoord.x = (int) x;
        katecCoord.y = (int) y;
        return katecCoord;
    }

    /**
     * 카텍좌표를 경위도좌표계로 변환하여준다.
     *
     * @return 성공 하면 (경도, 위도)가 반환됨 또는 (-1, -1)
     */
    static geodouble katecToLonLat(double x, double y) {
        double ratio, esquared, eprimesquared, toolittle, coefA, coefB, coefC, coefD, m0, sinlat, coslat, tanlat;
        double N, T, CC, lat1, mu1, lat, lon, dl, factor, correction, denom;
        double AA;

        ratio = AX / C;
        esquared = 1 - ratio * ratio;
        eprimesquared = esquared/(1 - esquared);
        toolittle = 0.00001;
        if (esquared < toolittle)
            srcNearCircular = 1;
        else
            srcNearCircular = 0;

        coefA = meridianCoefA(esquared);
        coefB = meridianCoefB(esquared);
        coefC = meridianCoefC(esquared);
        coefD = meridianCoefD(esquared);

        m0 = C * meridianArcLength(coefA, coefB, coefC, coefD, O);

        if (srcNearCircular != 0)
        {
            // 결과는 사용되지 않음
            double E1u = Math.exp((x) / (C * A));
            double E1uu = (E1u - 1 / E1u) * 0.5;
            double teta1u = O + (y) / (C * A);
            double costeta = Math.cos(teta1u);
            safeAsin(Math.sqrt((1 - costeta * costeta) / (E1uu * E1uu + 1)));
            int sign = teta1u < 0 ? -1 : teta1u == 0 ? 0 : 1;
            if (!((E1uu == 0) && (costeta == 0)))
                Math.atan(E1uu / costeta);
        }

        dl = x - AB;
        correction = y - Y;
        // dl is the easting without the false easting. mu1 is the meridian arc for this northing,
        // divided by the semi-major axis C.
        mu1 = (m0 + correction / A) / C;

        // 반복 계산으로 footpoint 위도를 구한다.
        factor = mu1;
        int counter = 0;
        while (true)
        {
            // Each pass moves factor toward the root of coefA·φ − coefB·sin2φ + coefC·sin4φ −
            // coefD·sin6φ = mu1. The loop stops once a step is at most 1e-10. If seven passes do
            // not get there, (-1, -1) is returned instead of a coordinate.
            double t = (mu1 + Math.sin(factor * 2) * coefB - Math.sin(factor * 4) * coefC + Math.sin(factor * 6) * coefD) / coefA - factor;
            factor += t;

            if (Math.abs(t) <= 1e-10)
                break;

            if(counter >= 6)
            {
                geodouble degrees = new geodouble();
                degrees.x = -1.0;
                degrees.y = -1.0;
                return degrees;
            }

            counter++;
        }
        lat1 = factor;

        // Away from the poles, the inverse series turns the footpoint latitude lat1 and the scaled
        // easting AA into Bessel latitude and longitude.
        if(Math.abs(lat1) < PI / 2)
        {
            sinlat = Math.sin(lat1);
            coslat = Math.cos(lat1);
            tanlat = Math.tan(lat1);
            CC = eprimesquared * coslat * coslat;
            T = tanlat * tanlat;
            denom = 1 - esquared * sinlat * sinlat;
            N = C / Math.sqrt(denom);

            AA = dl / (A * N);
            lat = lat1 - N * tanlat * (AA * AA) / ((1 - esquared) * N / denom) * (0.5 - (AA * AA / 24) * (T * 3 + 5 + 10 * CC - 4 * CC * CC - 9 * eprimesquared -
                    (AA * AA / 30) * (90 * T + 61 + 298 * CC + 45 * T * T - 252 * eprimesquared - CC * CC * 3)));
            lon = L + AA * (1 - (AA * AA / 6) * (2 * T + 1 + CC - (AA * AA / 20) * (5 - CC * 2 + T * 28 - CC * CC * 3 +
                    eprimesquared * 8 + T * T * 24))) / coslat;
        }
        else
        {
            lat = Math.sin(correction) * (PI / 2);
            // At or beyond a pole, the longitude is fixed at the central meridian L.
            lon = L;
        }

        // Shifts back from Bessel to WGS84 and converts radians to degrees; x holds the longitude
        // and y the latitude.
        GeoRadians radians = convertDatum(lon, lat, -1);
        geodouble degrees = new geodouble();
        degrees.x = radians.longitude * 180 / PI;
        degrees.y = radians.latitude * 180 / PI;

        return degrees;
    }

    /**
     * Result of katecToLonLat in degrees: x is the longitude and y the latitude, or both are -1 on
     * failure.
     */
    public static class geodouble {
        public double x;
        public double y;
    }

    /**
     * KATEC easting x and northing y truncated to int, or both -1 when lonLatToKatec fails.
     */
    static class geodata {
        int x;
        int y;
    }

    /**
     * The int arguments widen to double, so this entry point accepts only whole-unit KATEC
     * coordinates.
     */
    public static geodouble Katec2LonLat(int x, int y) {
        return katecToLonLat(x, y);
    }

    public static geodata LonLat2Katec(double lon, double lat) {
        return lonLatToKatec(lon, lat);
    }

    /**
     * The methods below multiply by 1000 to get metres, so this value acts as the kilometres
     * spanned by one degree at the equator.
     */
    public static final double EQUATOR = 111.3170997;

    /**
     * 두 GPS좌표간 거리m를 반환한다.
     *
     * @param lon1 경도 시작 좌표
     * @param lat1 위도 시작 좌표
     * @param lon2 경도 끝 좌표
     * @param lat2 위도 끝 좌표
     * @return 거리(m)
     */
    public static int ComparePositionRange(double lon1, double lat1, double lon2, double lat2) {
        // Flat approximation: the degree differences are combined by Pythagoras, and both are
        // scaled by EQUATOR × cos(lat1). For example, lat1 = lat2 = 0 with a longitude gap of
        // 0.001 gives 0.001 × 111.317 × 1000 ≈ 111.3, returned as 111.
        double factor1 = Math.cos(PI * lat1 / 180);
        double factor2 = EQUATOR * factor1;
        double deltaX = lon2 - lon1;
        double deltaY = lat2 - lat1;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY) * factor2 * 1000;
        return (int) distance;
    }

    /**
     * 두 GPS좌표간 거리m를 반환한다.
     * 좌표는 (33.0,125.0) 기준 오프셋에 1000000을 곱한 값
     * 시작좌표(lon1,lat1), 끝좌표(lon2,lat2)
     * @param lon1 경도 시작 좌표
     * @param lat1 위도 시작 좌표
     * @param lon2 경도 끝 좌표
     * @param lat2 위도 끝 좌표
     * @return 거리(m)
     */
    public static int ComparePositionRange(long lon1, long lat1, long lon2, long lat2) {
        double dLon1 = 0;
        double dLat1 = 0;

        double dLon2 = 0;
        double dLat2 = 0;

        dLon1 = lon1;
        // The inputs are decoded the same way as in getLatitude and getLongitude. LONGITUDE
        // cancels in the longitude difference, so the origin matters only for the latitude used in
        // the cosine factor.
        dLat1 = LATITUDE+(lat1/1000000.0);

        dLon2 = lon2;
        dLat2 = LATITUDE+(lat2/1000000.0);
        double factor1 = Math.cos(PI * dLat1 / 180);
        double factor2 = EQUATOR * factor1;
        double deltaX = (LONGITUDE+dLon2/1000000.0) - (LONGITUDE+dLon1/1000000.0);
        double deltaY = dLat2 - dLat1;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY) * factor2 * 1000;
        return (int) distance;
    }

    public static double getLatitude(int lLatitude) {
        // For example, 4500000 becomes 33 + 4.5 = 37.5 degrees.
        return LATITUDE+(lLatitude/1000000.0);
    }

    public static double getLongitude(int lLongitude) {
        return LONGITUDE+(lLongitude/1000000.0);
    }

    public static final double PI = 3.14159265358979324;

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context){
        TelephonyManager mTelephonyManager;
        String mPhoneNumber;

        // Returns "" if the service is missing or reports no number. The lint warning is only
        // suppressed, so the caller must hold the phone permission at run time or the framework
        // throws SecurityException.
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneNumber = (mTelephonyManager!=null)?mTelephonyManager.getLine1Number():"";

        if(mPhoneNumber==null)
            return "";

        // Every "+82" is replaced, so the international form "+821012345678" becomes
        // "01012345678".
        mPhoneNumber = mPhoneNumber.replace("+82", "0");
        return mPhoneNumber;
    }

    // 기준 시각(초) + 경과 시간(초)이 현재 시각을 지났는지 판단
    public static boolean IsTimePast(int saveHour, int restHour) {
        // Example: saveHour 82800 (23:00) and restHour 3600 at 00:30 (1800). The saved hour 23 is
        // later than the current hour 0, so now becomes 88200, and 88200 − 86400 = 1800 > 0
        // returns true.
        Calendar newCalendar = Calendar.getInstance();
        int nowHour = (newCalendar.get(Calendar.HOUR_OF_DAY) * 3600) + (newCalendar.get(Calendar.MINUTE) * 60) + newCalendar.get(Calendar.SECOND);
        int nowComHour = nowHour / 3600;
        int saveComHour = saveHour / 3600;

        //다음날
        if (saveComHour > nowComHour) {
            // If the saved hour is later than the current hour, the current time is taken to be on
            // the next day. A difference of exactly zero counts as not past.
            nowHour = nowHour + 86400;
        }

        if (nowHour - (saveHour+restHour) > 0) {
            return true;
        }

        return false;
    }

    // 현재 시각과 (기준 시각 + 경과 시간)의 차이(초)
    public static int TimePastDiff(int saveHour, int restHour)
    {
        // Uses the same next-day rule as IsTimePast. A positive result is how many seconds ago the
        // deadline passed; for example, save 3600 and rest 600 at 02:00 (7200) give 3000.
        Calendar newCalendar = Calendar.getInstance();
        int nowHour  = (newCalendar.get(Calendar.HOUR_OF_DAY) * 3600) + (newCalendar.get(Calendar.MINUTE) * 60) + newCalendar.get(Calendar.SECOND);
        int nowComHour = nowHour / 3600;
        int saveComHour = saveHour / 3600;

        //다음날
        if (saveComHour > nowComHour) {
            nowHour = nowHour + 86400;
        }

        return nowHour-(saveHour+restHour);
    }

    //시간 second 구하기
    public static int GetTimeSecond() {
        Calendar newCalendar = Calendar.getInstance();
        // Seconds since local midnight, from 0 to 86399, in the same form that IsTimePast and
        // TimePastDiff expect for saveHour.
        return (newCalendar.get(Calendar.HOUR_OF_DAY) * 3600) + (newCalendar.get(Calendar.MINUTE) * 60) + newCalendar.get(Calendar.SECOND);
    }


    public static int getLatitude(double lat) {
        // Inverse of getLatitude(int), truncating toward zero: 37.5 becomes 4500000, and latitudes
        // south of 33 degrees give negative values.
        return (int)((lat-LATITUDE) * 1000000);
    }

    public static int getLongitude(double lon) {
        // For example, 127.25 becomes 2250000.
        return (int)((lon-LONGITUDE) * 1000000);
    }

}
