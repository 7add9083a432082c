/*
 * The lowercase constant name serves as the type string in prefs and LorreRelCore calls. The
 * ordinal feeds the channel request code.
 */
package app.login;

public enum LoginProvider {
    NONE,
    GOOGLE,
    GOOGLEPLAY,
    FACEBOOK,
    NAVER,
    TWITTER,
    LINE,
    GUEST,
    EMAIL,
    THIRDPARTYSDK,
    APPLE,
    KAKAO,
    OAUTH
}
