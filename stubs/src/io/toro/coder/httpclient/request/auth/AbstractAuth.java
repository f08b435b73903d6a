package io.toro.coder.httpclient.request.auth;

/**
 * Stand-in for TORO Coder HTTP client's request authentications: basic and Integrate-session.
 */
public abstract class AbstractAuth implements Cloneable {

	public enum AuthType {
		NONE, BASIC, INTEGRATE_SESSION
	}

	@Override
	public AbstractAuth clone() {
		try {
			return (AbstractAuth) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class BasicAuth extends AbstractAuth {
		private String username;
		private String password;

		public void setUsername(String username) {
			this.username = username;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	public static class IntegrateSessionAuth extends AbstractAuth {
		private String sessionId;

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}
	}
}
