/*
 * Loads encrypted zip archives found on the classpath at a given path into one in-memory map, and
 * answers lookups against it. initlization asks the context class loader for every matching URL
 * and passes each stream to releaseResource. releaseResource reads the whole stream, DES-decrypts
 * it through SecretUtils, then unzips each entry into the shared static map under "/" plus the
 * entry name. exist and getResourceData only read that map, giving false or null until some
 * archive has loaded.
 */
package taiji.snappy.webcore.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import taiji.snappy.toolkit.common.SecretUtils;

public class SnappyWebResources {
	private static Map<String, byte[]> resources=null;
	public static void initlization(String path) throws IOException {
		Enumeration<URL> urls=Thread.currentThread().getContextClassLoader().getResources(path);
		if(urls!=null) {
			while(urls.hasMoreElements()) {
				URL url=urls.nextElement();
				try {
					releaseResource(url.openStream());
				}
				catch(Exception e) {
					// A failing archive is printed and skipped, so the remaining URLs still load.
					e.printStackTrace();
				}
			}
		}
	}
	private static void releaseResource(InputStream stream) throws Exception {
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		byte[] buffer=new byte[1024];
		int len;
		try {
			while((len=stream.read(buffer))!=-1) {
				bos.write(buffer,0,len);
			}
		}
		finally{
			stream.close();
		}
		byte[] data=SecretUtils.desDecrypt("<DES_KEY_PLACEHOLDER>", bos.toByteArray());
		// The same buffer stream is reused for entry bytes, so the raw archive bytes are dropped
		// here first.
		bos.reset();
		bos.close();
		ByteArrayInputStream bis=null;
		ZipInputStream zis=null;
		try {
			bis=new ByteArrayInputStream(data);
			zis=new ZipInputStream(bis);
			ZipEntry entry=zis.getNextEntry();
			while(entry!=null) {
				try {
					while((len=zis.read(buffer))!=-1) {
						bos.write(buffer,0,len);
					}
					if(resources==null) {
						resources=new HashMap<String, byte[]>();
					}
					// An entry "css/a.css" is stored as "/css/a.css"; a later archive holding the
					// same name replaces the earlier bytes.
					resources.put("/"+entry.getName(), bos.toByteArray());
				}
				finally {
					// Resetting after each entry keeps one entry's bytes from being prefixed to
					// the next one's.
					bos.reset();
					bos.close();
				}
				zis.closeEntry();
				entry=zis.getNextEntry();
			}
		}
		finally {
			zis.close();
			bis.close();
		}
	}
	public static boolean exist(String path) {
		if(resources==null) {
			return false;
		}
		return resources.containsKey(path);
	}
	public static byte[] getResourceData(String path) {
		if(resources!=null && resources.containsKey(path)) {
			return resources.get(path);
		}
		return null;
	}
}
