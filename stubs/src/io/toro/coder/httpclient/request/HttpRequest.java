package io.toro.coder.httpclient.request;

import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.auth.AbstractAuth.BasicAuth;
import io.toro.coder.httpclient.request.auth.AbstractAuth.IntegrateSessionAuth;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.FormDataBody;

/**
 * Stand-in for TORO Coder HTTP client's request model.
 */
public class HttpRequest implements Cloneable {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private String name;
	private String url = "";
	private HttpMethod httpMethod = HttpMethod.GET;
	private AbstractAuth.AuthType authType = AbstractAuth.AuthType.NONE;
	private BasicAuth basicAuth = new BasicAuth();
	private IntegrateSessionAuth integrateSessionAuth = new IntegrateSessionAuth();
	private AbstractHttpBody.BodyType bodyType = AbstractHttpBody.BodyType.NONE;
	private FormDataBody formDataBody = new FormDataBody();

	public HttpRequest(String name) {
		this.name = name;
	}

	@Override
	public HttpRequest clone() {
		HttpRequest copy = new HttpRequest(name);
		copy.url = url;
		copy.httpMethod = httpMethod;
		copy.authType = authType;
		copy.basicAuth = (BasicAuth) basicAuth.clone();
		copy.integrateSessionAuth = (IntegrateSessionAuth) integrateSessionAuth.clone();
		copy.bodyType = bodyType;
		copy.formDataBody.getData().addAll(formDataBody.getData());
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	public AbstractAuth.AuthType getAuthType() {
		return authType;
	}

	public void setAuthType(AbstractAuth.AuthType authType) {
		this.authType = authType;
	}

	public BasicAuth getBasicAuth() {
		return basicAuth;
	}

	public IntegrateSessionAuth getIntegrateSessionAuth() {
		return integrateSessionAuth;
	}

	public AbstractHttpBody.BodyType getBodyType() {
		return bodyType;
	}

	public void setBodyType(AbstractHttpBody.BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public FormDataBody getFormDataBody() {
		return formDataBody;
	}
}
