/*
 * Wraps an intercepted method call in a Snappydb transaction when its name matches a configured
 * pattern whose value does not contain "readOnly". Matching happens only if no transaction is
 * already begun. On success the transaction is committed; on any throwable it is rolled back and
 * the throwable rethrown.
 */
package taiji.snappy.webcore.interceptor;

import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import taiji.snappy.db.SnappydbTranscation;

public class SnappydbTransactionInterceptor implements MethodInterceptor {

	/**
	 * Keys are method-name patterns in which "*" means any characters, and values are attribute
	 * strings; a key of "*" alone is the fallback rule.
	 */
	private Properties transactionAttributes = null;

	public Object invoke(MethodInvocation invocation) throws Throwable {
		boolean transcation = false;
		// When a transaction is already begun, the call proceeds without starting another.
		if (!SnappydbTranscation.isBeginTranscation()) {
			boolean match = false;
			if (getTransactionAttributes() != null) {
				Iterator<?> it = getTransactionAttributes().keySet().iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					if (name.equals("*")) {
						continue;
					}
					String value = getTransactionAttributes().getProperty(name);
					// Only "*" is translated, so "get*" becomes the regex "get.*" and matches
					// "getUser"; other regex characters in a key act as regex syntax.
					String rule = name.replaceAll("\\*", ".*");
					if (Pattern.matches(rule, invocation.getMethod().getName())) {
						if (value != null) {
							match = true;
							if (value.indexOf("readOnly") == -1) {
								transcation = true;
							}
							// The first matching key in Properties iteration order wins, and that
							// order is hash order rather than the order the entries were written
							// in.
							break;
						}
					}
				}
				// The "*" entry applies only when no named pattern matched.
				if (!match && getTransactionAttributes().containsKey("*")) {
					String value = getTransactionAttributes().getProperty("*");
					if (value.indexOf("readOnly") == -1) {
						transcation = true;
					}
				}
			}
		}
		if (transcation) {
			try {
				// commit is inside the try, so a failing commit also triggers rollback before the
				// throwable is rethrown.
				SnappydbTranscation.beginTranscation();
				Object result = invocation.proceed();
				SnappydbTranscation.commitTranscation();
				return result;
			} catch (Throwable e) {
				SnappydbTranscation.rollbackTranscation();
				throw e;
			}
		} else {
			return invocation.proceed();
		}

	}

	public Properties getTransactionAttributes() {
		return transactionAttributes;
	}

	public void setTransactionAttributes(Properties transactionAttributes) {
		this.transactionAttributes = transactionAttributes;
	}

}
