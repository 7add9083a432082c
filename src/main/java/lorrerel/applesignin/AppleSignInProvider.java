/*
 * Signs a user in through an Apple web flow shown in a full-screen WebView dialog. The result is
 * kept as one JSON string in shared preferences under name_gamepotcommon /
 * key_applesignin_userinfo. init must run first, because it builds the REST client and records the
 * API host. login asks the backend for a start URL and shows it; AuthWebViewClient then catches
 * the redirect to an auth/apple/done path, stores the tokens and reports to the LoginCallback.
 * fetchUserInfo and isLoggedIn read the stored record, isLoggedIn refreshes the access token once
 * it is over 24 hours old, and logout deletes the record.
 */
package lorrerel.applesignin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.login.LoginCallback;
import app.login.LoginChannel;
import app.login.UserInfo;

import io.lorrerel.common.ApiError;
import io.lorrerel.common.Callback;
import io.lorrerel.common.Logger;
import io.lorrerel.common.LorreRelCore;
import io.lorrerel.common.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleSignInProvider implements LoginChannel {

	/**
	 * Set by each login call and read by every callback, including the WebView client. A newer
	 * login therefore receives the results of an earlier login that is still pending.
	 */
	private LoginCallback listener;
	/**
	 * Null until init runs. login calls it outside any try block, so calling login before init
	 * throws.
	 */
	private AppleApiClient apiClient;
    /**
     * Replaced on each login. AuthWebViewClient dismisses whichever dialog is current once it has
     * handled the redirect.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    /**
     * Host part of the stored domain, or null when no domain is stored; in the null case isApiHost
     * accepts any host.
     */
    private String apiHost;

    public AppleSignInProvider() {
        // Reads the version string from resources when the provider is constructed, so
        // LorreRelCore must already hold a context at that point.
        Log.i("version", "LorreRelAppleSignin : " + LorreRelCore.getInstance().getContext().getResources().getString(AppleSignInStringIds.lorrerel_channelapplesignin_version));
    }

	/**
	 * Returns null both when nothing is stored (the empty-string default) and when the stored text
	 * is not valid JSON. Callers treat null as logged out.
	 */
	private JSONObject loadUserInfo() {
		String loadString = PrefsUtil.getString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo" ,"");
		JSONObject joUserInfo = null;
		try {
			if(!TextUtils.isEmpty(loadString)) {
				joUserInfo = new JSONObject(loadString);
			}
		} catch (JSONException e) {
			Logger.exception("getUserInfo", e);
		}
		return joUserInfo;
	}

	/**
	 * Login
	 * @param req_code requestcode
	 * @param listener listener
	 */
	@Override
	public void login(final Activity activity, int req_code, @NonNull LoginCallback listener) {
		Logger.trace("doLogin - " + req_code);
		this.listener = listener;
		Map<String, String> headers = new HashMap<>();
		// The project id travels in the map passed as headers. The refresh call in isLoggedIn
		// passes its map the same way, with the refresh token added.
		headers.put("projectid", LorreRelCore.getInstance().getProjectId());

		apiClient.request("/v1/auth/apple/login", headers, new Callback<String>() {
			@Override
			public void onError(ApiError error) {
				if(AppleSignInProvider.this.listener != null) AppleSignInProvider.this.listener.onError(error);
			}

			@Override
			public void onSuccess(String rc) {
				try {
					JSONObject jo = new JSONObject(rc);
					Logger.trace(jo.toString());

					int status = jo.optInt("status");
					// Only status 1 opens the web flow. Any other status, including a missing one
					// that optInt turns into 0, is reported as error 4001 with the server's
					// message.
					if(status == 1) {
						final String url = jo.optString("url");

						// Dialog and WebView are Android views that must be built on the UI
						// thread, so their construction is posted there rather than done on
						// whichever thread delivers the response.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
                                Logger.trace(url);

                                dialog = new Dialog(activity, AppleSignInThemeIds.DialogFullScreenTheme);
                                WebView webView = new WebView(activity);
                                webView.setVerticalScrollBarEnabled(false);
                                webView.setHorizontalScrollBarEnabled(false);
                                // AuthWebViewClient inspects each navigation and ends the flow
                                // when the backend redirects to its done URL. Without it, that
                                // redirect would simply load in the view.
                                webView.setWebViewClient(new AuthWebViewClient());
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl(url);

                                dialog.setContentView(webView);
                                // Cancel fires when the user backs out of the dialog. A handled
                                // redirect closes the dialog with dismiss, which does not call
                                // this listener, so onCancel is not reported after a result.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        if(AppleSignInProvider.this.listener != null) AppleSignInProvider.this.listener.onCancel();
                                    }
                                });

                                dialog.show();
							}
						});
					} else if(AppleSignInProvider.this.listener != null) AppleSignInProvider.this.listener.onError(new ApiError(4001, jo.optString("message")));
				} catch(Exception e) {
                    // JSON parse failures, and any other exception thrown in this handler, become
                    // error 4003 carrying the exception's message.
                    if(AppleSignInProvider.this.listener != null) AppleSignInProvider.this.listener.onError(new ApiError( 4003, e.getMessage()));
				}
			}
		});
	}

	/**
	 * Logout
	 */
	@Override
	public void logout(Activity activity, @NonNull Callback callback) {
		Logger.trace("doLogout");
		// Removing the stored record is all logout does locally. Afterwards loadUserInfo returns
		// null, so isLoggedIn returns false and fetchUserInfo reports error 2000.
		PrefsUtil.remove(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo");
		if(callback != null) callback.onSuccess("");
	}

	@Override
	public void fetchUserInfo(Activity activity, @NonNull Callback callback) {
		Logger.trace("doLocalUser");
		try {
			// Builds a UserInfo from the stored id, name, email and access_token, with an empty
			// string as the third argument. Missing fields become empty strings through optString.
			JSONObject joUserInfo = loadUserInfo();
			if(joUserInfo != null) {
				Logger.debug("userinfo - " + joUserInfo.toString());
				callback.onSuccess(new UserInfo(
					joUserInfo.optString("id"),
					joUserInfo.optString("name"),
					"",
					joUserInfo.optString("email"),
					joUserInfo.optString("access_token")
				));
			} else callback.onError(new ApiError(2000, "not logined. Did you call login api?"));
		} catch(Exception e) {
			Logger.exception("doLocalUser exception.", e);
			// An exception while building the result is reported with the same code and text as
			// the not-logged-in case.
			callback.onError(new ApiError(2000, "not logined. Did you call login api?"));
		}
	}

	/**
	 * 초기화
	 */
	@Override
	public void init(Activity activity) {
		Logger.trace("doInit");

		String domain = PrefsUtil.getString(LorreRelCore.getInstance().getContext(), "name_gamepotdevice", "key_domain", "");
		apiClient = new AppleApiClient(domain, LorreRelCore.getInstance().isDeveloper());
		apiHost = TextUtils.isEmpty(domain) ? null : Uri.parse(domain).getHost();
	}

	/***
	 * 로그인 여부 확인
	 * @return bool
	 */
	@Override
	public boolean isLoggedIn(Activity activity) {
		Logger.trace("doValidLogin");

		JSONObject joUserInfo = loadUserInfo();
		if(joUserInfo == null) return false;

		// A record without refresh_at, or with it at 0, counts as logged out. Otherwise the method
		// answers true even when the token is stale. For example, refresh_at 1000 and a current
		// time of 86401001 give a difference of 86400001 ms, which starts a refresh but still
		// returns true.
		long lastRefreshAt = joUserInfo.optLong("refresh_at");
		if(lastRefreshAt == 0) return false;

		// 24시간
		if((System.currentTimeMillis() - lastRefreshAt) > 86400000L) {

			Map<String, String> params = new HashMap<>();
			params.put("projectid", LorreRelCore.getInstance().getProjectId());
			params.put("refreshToken", joUserInfo.optString("refresh_token"));

			Logger.debug("refreshAt was expired. so try to refresh the refresh token.");
			try {
				// The refresh is asynchronous and only changes the stored record, so its outcome
				// affects the next isLoggedIn or fetchUserInfo call, not this one. A failure
				// reaching onError leaves the record untouched, so the next check tries again.
				apiClient.request("/v1/auth/apple/refresh", params, new Callback<String>() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.error("refresh request was failed. " + error.getDescription());
                    }

                    @Override
                    public void onSuccess(String rc) {
                        try {
                            Logger.debug("refresh result - " + rc);

                            JSONObject jo = new JSONObject(rc);

                            // A reply lacking access_token or token_type deletes the stored
                            // record, which makes later isLoggedIn calls return false.
                            if(TextUtils.isEmpty(jo.optString("access_token")) || TextUtils.isEmpty(jo.optString("token_type"))) {
                                Logger.warn("validation refresh token was failed. " + jo.optString("message"));
                                PrefsUtil.remove(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo");
                            } else {
	                            // The record is reloaded so the update starts from what is stored
	                            // when the response arrives. It keeps refresh_token and replaces
	                            // only access_token and refresh_at, which restarts the 24-hour
	                            // window.
	                            JSONObject joUserInfo = loadUserInfo();
	                            joUserInfo.put("access_token", jo.optString("access_token"));
	                            joUserInfo.put("refresh_at", System.currentTimeMillis());
	                            PrefsUtil.putString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo", joUserInfo.toString());
                            }
                        } catch (Exception e) {
                            Logger.exception("refresh exception", e);
                            // A reply that cannot be parsed or saved also deletes the record.
                            PrefsUtil.remove(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo");
                        }
                    }
                });
			} catch (Exception e) {
				// Exceptions thrown while sending the request are only logged, and the method
				// still returns true.
				Logger.exception("doValidLogin exception.", e);
			}
		}

		return true;
	}

    @Override
    public boolean onActivityResult(Activity activity, int req_code, int ret_code, Intent result) {
        Logger.trace("doActivityResult - " + req_code + ", " + ret_code);
        return true;
    }

    /**
     * Declared as an inner class so it can reach the provider's listener, dialog and apiHost
     * fields directly.
     */
    private class AuthWebViewClient extends WebViewClient {

        private boolean isApiHost(String host) {
            // With no known API host, every host passes, and only the path check in
            // handleRedirectUrl decides.
            if(TextUtils.isEmpty(apiHost)) return true;
            return apiHost.equalsIgnoreCase(host);
        }

        /**
         * Returns true when the URL is the done redirect from the API host and a result has been
         * reported; the caller then dismisses the dialog and stops the load. Returning false lets
         * the WebView navigate normally.
         */
        private boolean handleRedirectUrl(String url) {
            try {
                Logger.debug("handleUrl - " + url);
                Uri uri         = Uri.parse(url);
                String path     = uri.getPath();
                if(path == null || !path.contains("auth/apple/done") || !isApiHost(uri.getHost())) return false;
                String status   = uri.getQueryParameter("status");
                String access_token = uri.getQueryParameter("access_token");
                String refresh_token= uri.getQueryParameter("refresh_token");
                String id           = uri.getQueryParameter("id");
                // A status that is present but not 1 is an error. For example,
                // status=0&message=denied reports ApiError(2, "denied"); with no message, the text
                // falls back to Login failed.
                if(!TextUtils.isEmpty(status) && !status.equals("1")) {
                    Logger.error("status was not 1. " + status);
                    String message = uri.getQueryParameter("message");
                    if(listener != null) listener.onError(new ApiError( 2, TextUtils.isEmpty(message) ? "Login failed." : message));
                    return true;
                } else if(TextUtils.isEmpty(status) || TextUtils.isEmpty(access_token) || TextUtils.isEmpty(refresh_token) || TextUtils.isEmpty(id)) {
                    Logger.error("data insufficient! " + status + ", " + access_token + ", " + refresh_token + ", " + id);
                    if(listener != null) listener.onError(new ApiError( 2, "data insufficient!"));
                    return true;
                } else {
                    // getQueryParameter returns null for an absent parameter; the isEmpty checks
                    // below store such values as empty strings.
                    String email = ""; try {email = uri.getQueryParameter("email");} catch(Exception e) {Logger.exception("email empty.", e);}
                    String name = ""; try {name = uri.getQueryParameter("name");} catch(Exception e) {Logger.exception("name empty.", e);}
                    JSONObject joResult = new JSONObject();
                    try {
                        joResult.put("access_token", access_token);
                        joResult.put("refresh_token", refresh_token);
                        joResult.put("id", id);
                        joResult.put("name", TextUtils.isEmpty(name) ? "" : name);
                        joResult.put("email", TextUtils.isEmpty(email) ? "" : email);
                        // Both timestamps are taken at sign-in, so isLoggedIn's 24-hour refresh
                        // window starts from that moment.
                        joResult.put("logined_at", System.currentTimeMillis());
                        joResult.put("refresh_at", System.currentTimeMillis());
                    } catch(Exception e) {
                        Logger.exception("userinfo parse error.", e);
                    }
                    // This record is what fetchUserInfo, isLoggedIn and the refresh handler read.
                    // It is written even if a put above threw, in which case it holds only the
                    // fields added before the failure.
                    PrefsUtil.putString(LorreRelCore.getInstance().getContext(), "name_gamepotcommon", "key_applesignin_userinfo", joResult.toString());
                    if(listener != null) listener.onSuccess("");
                    return true;
                }
            } catch(Exception e) {
                Logger.exception("handleUrl error.", e);
                // After this error the method falls through to return false, so the dialog stays
                // open and the WebView goes on loading the URL.
                if(listener != null) listener.onError(new ApiError( 4003, "callback parsing error occurs."));
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(progressBar !=null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(progressBar !=null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload receives a WebResourceRequest on newer Android versions, while the
            // String overload below serves older ones; both run the same check and dismissal.
            if(request != null && request.getUrl() != null && handleRedirectUrl(request.getUrl().toString())) {
                dialog.dismiss();
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(!TextUtils.isEmpty(url) && handleRedirectUrl(url)) {
                dialog.dismiss();
                return true;
            }

            return false;
        }
    }

}
