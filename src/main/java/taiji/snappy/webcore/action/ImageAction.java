/*
 * Writes the raw bytes of a classpath resource, a webroot file or a file system path to the
 * response. It uses the same base64url "file" value and prefix rules as the download action, but
 * sends no attachment header and no error text. A missing or rejected source returns null with an
 * empty body.
 */
package taiji.snappy.webcore.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;

import taiji.snappy.toolkit.common.UrlUtils;
import taiji.snappy.web.config.SnappyWebConfiguration;
import taiji.snappy.webcore.service.WebAction;
import taiji.snappy.webcore.util.WebCoreUtils;

public class ImageAction extends WebAction {

	@Override
	public String execute() throws Exception {
		getResponse().setCharacterEncoding("UTF-8");
		String file = getValues().getStringValue("file");
		// Unlike the download action, a whitespace-only value is not treated as empty here.
		if (file == null || file.equals("")) {
			return null;
		}

		file = UrlUtils.base64url_decode(file);

		InputStream inStream = null;
		if (file.startsWith("class://")) {
			String classPath = file.substring(8);
			inStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(classPath);
			if (inStream == null) {
				return null;
			}
		} else if (file.startsWith("webroot://")) {
			String filePath = file.substring(10);
			File downfile = new File(getRequest().getSession().getServletContext().getRealPath(filePath));
			if (!downfile.exists() || !WebCoreUtils.isInWebRoot(downfile)) {
				return null;
			}
			inStream = new FileInputStream(downfile);
		} else {
			File downfile = new File(file);
			if (!downfile.exists() || !WebCoreUtils.isInWebRoot(downfile)) {
				return null;
			}
			inStream = new FileInputStream(file);
		}

		// reset drops the UTF-8 encoding set above, so only the content type chosen below is sent.
		getResponse().reset();
		// The content type is looked up from the whole decoded value, prefix included, rather than
		// from a bare file name.
		String contentType = SnappyWebConfiguration.getContentType(file);
		if (contentType != null) {
			getResponse().setContentType(contentType);
		}
		byte[] b = new byte[1024];
		int len;
		ServletOutputStream out = null;
		try {
			out = getResponse().getOutputStream();
			while ((len = inStream.read(b)) > 0) {
				out.write(b, 0, len);
			}
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

}
