package taiji.snappy.webcore.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;

import taiji.snappy.toolkit.common.UrlUtils;
import taiji.snappy.web.config.SnappyWebConfiguration;
import taiji.snappy.webcore.service.WebAction;
import taiji.snappy.webcore.util.WebCoreUtils;

public class DownloadAction extends WebAction {

	@Override
	public String execute() throws Exception {
		// Encoding and text type are set first so the early error messages render correctly;
		// reset() discards them before streaming.
		getResponse().setCharacterEncoding("UTF-8");
		getResponse().setContentType("text/plain;charset=UTF-8");
		String file = getValues().getStringValue("file");
		if (file == null || file.trim().equals("")) {
			getResponse().getWriter().print("未指定要下载的文件");
			return null;
		}
		file = UrlUtils.base64url_decode(file);

		String fileName = null;
		InputStream inStream = null;
		if (file.startsWith("class://")) {
			String classPath = file.substring(8);
			inStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(classPath);
			if (inStream == null) {
				getResponse().getWriter().print("指定的文件不存在");
				return null;
			}
			int index = classPath.lastIndexOf("/");
			if (index != -1) {
				fileName = classPath.substring(index + 1);
			} else {
				fileName = classPath;
			}
		} else if (file.startsWith("webroot://")) {
			String filePath = file.substring(10);
			File downfile = new File(getRequest().getSession().getServletContext().getRealPath(filePath));
			if (!downfile.exists() || !WebCoreUtils.isInWebRoot(downfile)) {
				getResponse().getWriter().print("指定的文件不存在");
				return null;
			}
			fileName = downfile.getName();
			inStream = new FileInputStream(downfile);
		} else {
			File downfile = new File(file);
			if (!downfile.exists() || !WebCoreUtils.isInWebRoot(downfile)) {
				getResponse().getWriter().print("指定的文件不存在");
				return null;
			}
			fileName = downfile.getName();
			inStream = new FileInputStream(file);
		}

		// reset clears the headers and any buffered body set above, so only the download headers
		// below are sent.
		getResponse().reset();
		String contentType = SnappyWebConfiguration.getContentType(fileName);
		if (contentType != null) {
			getResponse().setContentType(contentType);
		}
		// The name is encoded as GBK bytes and each byte is read back as one ISO-8859-1 character,
		// so the container writes the raw GBK bytes into the header; a two-character Chinese name
		// becomes four header bytes.
		getResponse().setHeader("Content-Disposition",
				"attachment; filename=" + new String(fileName.getBytes("GBK"), "ISO8859-1"));
		getResponse().setHeader("Pragma", "public");
		getResponse().setHeader("Cache-Control", "public");
		getResponse().setDateHeader("Expires", 0);
		byte[] b = new byte[1024];
		int len;
		ServletOutputStream out = null;
		try {
			out = getResponse().getOutputStream();
			// Copies in 1 KB chunks until read returns -1.
			while ((len = inStream.read(b)) > 0) {
				out.write(b, 0, len);
			}
			out.flush();
		} catch (Exception e) {
		} finally {
			// Both streams are closed in finally even when copying fails; errors from close are
			// ignored.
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
