package com.dorvilix.doodledoodle.common.handler;

import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @class name : HttpConnectionHandler.java
 * @description : 웹 서버에 데이터를 전달하여 리턴값을 받아오는 클래스
 */
public class HttpConnectionHandler {
	private final String TAG = this.getClass().getSimpleName(); // 로그용 TAG
	private HttpURLConnection conn; // 접속 담당 객체
	private OutputStreamWriter osw; // 웹서버에 전달할 데이터 담당 객체
	private BufferedReader br; // 웹서버에서 넘어온 데이터 담당 객체
	private String address; // 접속할 주소
	private String parameters; // 전달할 데이터
	private boolean isPostMethod = false; // 전달 메서드 구분 (기본=GET)
	private long timeWatch = 0; // 접속하고 결과값받기까지의 통신속도를 측정하기 위함

	/**
	 * @description:GET 방식의 접속 기본 생성자
	 */
	public HttpConnectionHandler(String address) {
		this.address = address;
		BLog.v(TAG, "REQUEST ) GET : " + this.address);
	}

	/**
	 * @description:POST 방식의 접속 생성자
	 */
	public HttpConnectionHandler(String address, String parameters) {
		this.address = address;
		this.parameters = parameters;
		isPostMethod = true;
		BLog.v(TAG, String.format("REQUEST ) POST : (ADDRESS) [%s] | (PARAMETERS) [%s]", this.address, this.parameters));
	}

	/**
	 * @return:void
	 * @description:접속전 설정 조정
	 * @throws IOException
	 */
	private void readyConnection() throws IOException {
		URL url = new URL(address);
		conn = (HttpURLConnection) url.openConnection();
		if (conn == null) {
			throw new IOException("conn is null");
		}
		conn.setUseCaches(false);
		// Only the connect timeout is set; reads have no explicit limit, so a stalled server can
		// block the calling thread.
		conn.setConnectTimeout(30000);
	}

	/**
	 * @return:String
	 * @description:접속하고 결과값을 받아낸다.
	 * @throws IOException
	 */
	public String doConnection() throws IOException {
		timeWatch = System.currentTimeMillis();
		// Called outside the try, so a failure opening the connection skips endConnection and
		// propagates as is.
		readyConnection();
		String result = null;
		try {
			if (isPostMethod) {
				result = postMethod();
			} else {
				result = getMethod();
			}
			// The connection is closed here and again in finally; endConnection tolerates the
			// repeat close.
			endConnection();
		} catch (IOException e) {
			BLog.e(TAG, e);
			// Wrapping keeps the IOException type for callers but nests the original as its cause.
			throw new IOException(e);
		} finally {
			endConnection();
		}
		// An empty body is reported the same as a failed request: callers receive null, never "".
		if (!StringUtils.isNotEmptyString(result)) {
			result = null;
		}
		return result;
	}

	/**
	 * @return:String
	 * @description:GET 방식으로 접속한다.
	 * @throws IOException
	 */
	private String getMethod() throws IOException {
		String result = null;
		// Only 200 counts as success; any other code yields null rather than an exception.
		if (conn.getResponseCode() == 200) {
			result = getResponseData();
		} else {
			BLog.e(TAG, "server response code error : " + conn.getResponseCode());
		}
		return result;
	}

	/**
	 * @return:String
	 * @description: POST 방식으로 접속하고 데이터를 받아낸다.
	 * @throws IOException
	 */
	private String postMethod() throws IOException {
		conn.setDoOutput(true); // POST 데이터를 전송하기 위함
		// setDoOutput must precede getOutputStream, and both must happen before the response is
		// read.
		conn.setRequestMethod("POST"); // 전송방식 지정
		doPostMethodOutputStream();
		return getResponseData();
	}

	/**
	 * @return:void
	 * @description:POST 방식을 실행할 경우 데이터 전달하는 메서드
	 * @throws IOException
	 */
	private void doPostMethodOutputStream() throws IOException {
		osw = new OutputStreamWriter(conn.getOutputStream());
		osw.write(parameters);
		osw.flush();
	}

	/**
	 * @return:String
	 * @description:서버로부터 응답데이터를 읽어들인다.
	 * @throws IOException
	 */
	private String getResponseData() throws IOException {
		String tempStr;
		StringBuffer sb = new StringBuffer();
		// Responses are decoded as EUC-KR; a server sending another charset will produce garbled
		// text.
		br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "EUC-KR"));
		while (true) {
			tempStr = br.readLine();
			if (tempStr == null) {
				break;
			} else {
				// readLine drops line terminators, so each line is rejoined with "\n", leaving a
				// trailing newline in the result.
				sb.append(tempStr + "\n");
			}
		}
		// The elapsed time includes connection setup, since timeWatch is set before
		// readyConnection.
		BLog.v(TAG, "RESPONSE [" + (System.currentTimeMillis() - timeWatch) + "ms] ) " + address + " : " + sb.toString());
		return sb.toString();
	}

	/**
	 * @return:void
	 * @description:접속을 종료한다.
	 */
	private void endConnection() {
		try {
			if (br != null) br.close();
			if (osw != null) osw.close();
			if (conn != null) conn.disconnect();
		} catch (IOException ignore) {
		}
	}

}
