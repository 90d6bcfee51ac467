package taiji.snappy.webcore.action;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.service.WebAction;

/** Download and image output for the three forms of the file parameter. */
public class FileActionsTest {
	/**
	 * Encodes the path as URL-safe Base64 without padding and wires values, request and response
	 * into the action. execute must return null, because the action writes the response itself
	 * rather than forwarding.
	 */
	static MockHttpServletResponse run(WebAction action, String file) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + WebUtils.getWebRootFolder()));
		if (file != null)
			request.setParameter("file", Base64.getUrlEncoder().withoutPadding().encodeToString(file.getBytes("UTF-8")));
		MockHttpServletResponse response = new MockHttpServletResponse();
		action.setValues(new PageValues(request));
		action.setRequest(request);
		action.setResponse(response);
		assertNull(action.execute());
		return response;
	}

	@Test
	public void downloadSendsTheFileAsAnAttachment() throws Exception {
		// The attachment header carries the bare file name, and the content type comes from the
		// name, text/plain for .txt.
		MockHttpServletResponse response = run(new DownloadAction(), "webroot://hello.txt");
		assertEquals("hello download\n", response.getContentAsString());
		assertEquals("attachment; filename=hello.txt", response.getHeader("Content-Disposition"));
		assertEquals("text/plain", response.getContentType());

		File file = new File(WebUtils.getWebRootFolder(), "hello.txt");
		assertEquals("hello download\n", run(new DownloadAction(), file.getAbsolutePath()).getContentAsString());
		assertTrue(run(new DownloadAction(), "class://test/typed-plugin.xml").getContentAsString().startsWith("<?xml"));
	}

	@Test
	public void downloadExplainsAMissingFile() throws Exception {
		// With no parameter, and for every missing form, the body is a message rather than an
		// error status.
		assertEquals("未指定要下载的文件", run(new DownloadAction(), null).getContentAsString());
		assertEquals("指定的文件不存在", run(new DownloadAction(), "class://no/such.txt").getContentAsString());
		assertEquals("指定的文件不存在", run(new DownloadAction(), "webroot://no-such.txt").getContentAsString());
		assertEquals("指定的文件不存在", run(new DownloadAction(), "/no/such/file.txt").getContentAsString());

		File outside = File.createTempFile("webcore", ".txt");
		outside.deleteOnExit();
		assertEquals("a file outside the web root", "指定的文件不存在", run(new DownloadAction(), outside.getAbsolutePath()).getContentAsString());
		assertTrue(new File(WebUtils.getWebRootFolder(), "../application.cfg.xml").exists());
		assertEquals("指定的文件不存在", run(new DownloadAction(), "webroot://../application.cfg.xml").getContentAsString());
	}

	@Test
	public void imageWritesTheBytesWithTheirContentType() throws Exception {
		// The image is created inside the web root because a file outside it gets an empty body.
		File png = File.createTempFile("webcore", ".png", WebUtils.getWebRootFolder());
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		MockHttpServletResponse response = run(new ImageAction(), png.getAbsolutePath());
		assertEquals("image/png", response.getContentType());
		assertArrayEquals(Files.readAllBytes(png.toPath()), response.getContentAsByteArray());
		// The content type follows the extension, so theme.xml is sent as application/xml.
		assertEquals("application/xml", run(new ImageAction(), "webroot://themes/blue/theme.xml").getContentType());
		// A missing file, one reached through "..", and one outside the web root all give an empty
		// body.
		assertEquals(0, run(new ImageAction(), "class://no/such.png").getContentAsByteArray().length);
		assertEquals(0, run(new ImageAction(), "webroot://../application.cfg.xml").getContentAsByteArray().length);
		File outside = File.createTempFile("webcore", ".png");
		outside.deleteOnExit();
		Files.write(outside.toPath(), new byte[] { 1, 2, 3 });
		assertEquals(0, run(new ImageAction(), outside.getAbsolutePath()).getContentAsByteArray().length);
	}
}
