package com.valtelin.android.common.online;

import android.util.Log;

import com.valtelin.android.common.online.accounts.Member;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Class used for managing login and handshaking with the Online server.
 */
public class OnlineConnection {
	/** The server's address; the system property online.apiURL points it elsewhere. */
	public static final String apiURL = System.getProperty("online.apiURL", "http://203.0.113.10:8888/TabulaRasa/online/api/v1/");
	
	private static HttpClient httpClient = new DefaultHttpClient();
	private boolean isLoggedIn = false;
	private String username, apiKey, password, secretKey, error;
	private Member member;
	
	public OnlineConnection() { }
	
	public boolean login() {
		ArrayList<NameValuePair> preData = new ArrayList<NameValuePair>();
		
		preData.add(new BasicNameValuePair("action", "login"));
		preData.add(new BasicNameValuePair("key", apiKey));
		String json = "{\"username\":\"" + escapeJson(username) + "\", \"password\":\"" + escapeJson(password) + "\"}";
		String rtn = encrypted_api("accounts", preData, json);
		
		ObjectMapper mapper = new ObjectMapper();
		boolean isValid = false;
		try {
			@SuppressWarnings("rawtypes")
			Map data = mapper.readValue(rtn, Map.class);
			isValid = (Boolean) data.get("isValid");
			if(isValid) {
				member = new Member();
				member.setUsername(username);
				member.setIDNumber((Integer)data.get("IDNumber"));
				member.setBadgesEarned((Integer)data.get("badgesEarned"));
				member.setGamesPlayed((Integer)data.get("gamesPlayed"));
				member.setProfilePictureURL((String)data.get("profilePictureURL"));
				isLoggedIn = true;
			} else {
				error = (String) data.get("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "Invalid response from server.";
		}
		return isValid;
	}
	
	public void logout() {
		username = null;
		password = null;
		member = null;
		isLoggedIn = false;
	}
	
	/**
	 * Executes a request on the Online API, and returns the result.
	 * @param action the name of the folder for the HTTP Post
	 * @param preData the data to be sent to the server via HTTP Post
	 * @return the server's response
	 */
	public String api(String action, ArrayList<NameValuePair> preData) {
		// Now we generate the HttpPost from the url and params specified
		HttpPost httppost = new HttpPost(apiURL+action+"/index.php");
		Log.v("OnlineConnection", "Making API call.");
		
		String responseStr = "";
		try {	
			UrlEncodedFormEntity formData = new UrlEncodedFormEntity(preData);
			
			httppost.setEntity(formData);
			
			HttpResponse response = httpClient.execute(httppost);
			StatusLine status = response.getStatusLine();
			if(status.getStatusCode() == 200) {
				responseStr = EntityUtils.toString(response.getEntity());
				Log.v("OnlineConnection", "Resposne: " + responseStr);
			} else {
				throw new Exception("Invalid response from server.");
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseStr;
	}
	
	
	/**
	 * Does the same thing as api(String, ArrayList<NameValuePair>), only the given JSON string is encrypted first.
	 * 
	 * <p>The JSON string is padded, AES-encrypted, hex-encoded and added to preData as a variable called data, which is then passed into the api()-function.</p>
	 * 
	 * @param action the method on the server. For example, {@value apiURL}<b>accounts/</b>index.php
	 * @param preData the array of pre-encrypted data we should add to our HTTP Post
	 * @param data the JSON string we should encrypt
	 * @return the server's response, or null if the encryption failed
	 */
	public String encrypted_api(String action, ArrayList<NameValuePair> preData, String data) {
		IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
		try {
			encrypt = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			encrypt.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			data = padString(data);
			byte[] encrypted = encrypt.doFinal(data.getBytes(StandardCharsets.UTF_8));
			preData.add(new BasicNameValuePair("data", getHex(encrypted)));
			Log.v("OnlineConnection", "Important data encrypted.");
			return api(action, preData);
		} catch (Exception e) {
			// Print message.
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getApiKey() {
		return apiKey;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	public String getSecretKey() {
		return secretKey;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public Member getMember() {
		return member;
	}
	
	public String getError() {
		return error;
	}
	
	private static final String IV = "E5882C177C7AC742"; // 16 chars

	public static String padString(String source)
	{
		  int sourceLen = source.getBytes(StandardCharsets.UTF_8).length;
		  int numPads = 16 - (sourceLen % 16);
		  
		  for (int i = 0; i < numPads; i++)
		  {
		    source = source + " ";
		  }
		  
		  return source;
	}
	
	/**
	 * Escapes backslashes and quotes so the value can be placed inside a JSON string.
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	private static Cipher encrypt;
	static final private String HEXES = "0123456789ABCDEF";
	private static String getHex( byte [] raw ) {
	  if ( raw == null ) {
	    return null;
	  }
	  final StringBuilder hex = new StringBuilder( 2 * raw.length );
	  for ( final byte b : raw ) {
	    hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
	  }
	  return hex.toString();
	}
}
