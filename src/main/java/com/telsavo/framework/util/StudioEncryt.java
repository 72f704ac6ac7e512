package com.telsavo.framework.util;

/**
 * <pre>
 * 문자열 키로부터 생성한 정수 키를 이용한 스크램블 방식의 암호화/복호화.
 * 각 문자를 키의 상위 바이트와 XOR 한 뒤, 결과값으로 키를 갱신하며 진행한다.
 * 암호화 결과는 16진수 문자열로 반환한다.
 * </pre>
 */
public class StudioEncryt {

    /**
     * 문자열로부터 암호화 키 값을 생성한다.<br>
     * <code> 
     * 12231에서 시작하여 문자열 길이만큼 첫 문자의 값을 이용해 누적하고,
     * 매 단계 65530의 나머지를 key값으로 사용한다.
     * </code>
     * 
     * @param s 키 문자열
     * @return 문자열의 값으로 생성된 키 값
     */
    public static int getCryptKey(String s) {
        int iFinalTemp = 12231;
        char[] c = s.toCharArray();
        for (int i = 0; i < s.length(); i++) {
            iFinalTemp = (iFinalTemp + (byte) c[0] * s.length() + (i + 1) * (byte) c[0]) % 65530;
        }

        return iFinalTemp;
    }

    /**
     * 생성된 키로 입력값 암호화
     * 
     * @param s 입력값
     * @param key 암호화 키
     * @return 암호화된 값
     */
    public static String encrypt(String s, int key) {
        char[] firstResult = new char[s.length()];
        byte[] word = s.getBytes();
        for (int i = 0; i < s.length(); i++) {
            firstResult[i] = (char) (word[i] ^ key >> 8);
            key = (((byte) firstResult[i] & 0xFF) + key) * 37821 + 29384;
            key = key & 0xFFFF;
        }

        return ValueToHex(new String(firstResult));

    }

    /**
     * 생성된 키로 입력값 복호화
     * 
     * @param s 입력값
     * @param key 복호화 키
     * @return 복호화된 값
     */
    public static String decrypt(String s, int key) {
        char[] firstResult = HexToValue(s).toCharArray();
        byte[] result = new byte[firstResult.length];
        for (int i = 0; i < firstResult.length; i++) {
            result[i] = (byte) ((byte) firstResult[i] ^ key >> 8);
            key = (((byte) firstResult[i] & 0xFF) + key) * 37821 + 29384;
            key = key & 0xFFFF;
        }

        return new String(result);
    }

    static char[] HexaChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 스트링값을 HEX값 Char[] 값으로 변경
     * 
     * @param str 변환되지 않은 String 값
     * @return ASCII Hex값으로 변환된 값
     */
    private static String ValueToHex(String str) {
        char[] S = str.toCharArray();
        char[] Result = new char[str.length() * 2];
        for (int i = 0; i <= str.length() - 1; i++) {
            Result[i * 2 + 0] = HexaChar[S[i] >> 4];
            Result[i * 2 + 1] = HexaChar[S[i] & 0x0F];
        }
        return new String(Result);
    }

    /**
     * HEX값 Char[] 값을 일반 스트링값으로 변경
     * 
     * @param str ASCII HEX값으로 변환된 스트링값
     * @return 일반값으로 변환된 값
     */
    private static String HexToValue(String str) {
        char[] S = str.toCharArray();
        char[] Result = new char[str.length() / 2];

        for (int i = 0; i < str.length() / 2; i++) {
            char[] temp = new char[2];
            System.arraycopy(S, i * 2, temp, 0, 2);
            Result[i] = (char) Integer.parseInt(new String(temp), 16);
        }

        return new String(Result);
    }
}
