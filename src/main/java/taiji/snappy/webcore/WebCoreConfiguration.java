/*
 * Reads application.cfg.xml from the context class loader into a singleton built when the class
 * initializes. It takes the root's id, name, version, build and tag attributes and the text of
 * each <property> under <properties>. Those properties are passed to SnappyWebConfiguration.
 * Static getters read the singleton. A missing or unparsable file makes the constructor throw
 * RuntimeException, so class initialization fails and the getters cannot be used.
 */
package taiji.snappy.webcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import taiji.snappy.toolkit.common.CommonUtils;
import taiji.snappy.toolkit.common.FreemarkerUtils;
import taiji.snappy.web.config.SnappyWebConfiguration;

public class WebCoreConfiguration
{
	private static final Log log = LogFactory.getLog(WebCoreConfiguration.class);

	/**
	 * Created eagerly, so the first use of any static getter parses the file.
	 */
	private static final WebCoreConfiguration applicationConfiguration = new WebCoreConfiguration();

	private String applicationId = null;

	private String applicationName = null;

	private String version = null;

	private String build = null;

	private String tag = null;
	
	private Properties properties = new Properties();

	private WebCoreConfiguration()
	{
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(
				"application.cfg.xml");
		if (is == null)
			throw new RuntimeException("无法找到应用定义文件\"application.xml\"");
		try
		{
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(is);

			Element root = doc.getRootElement();

			applicationId = root.attributeValue("id");
			applicationName = root.attributeValue("name");
			version = root.attributeValue("version");
			build=root.attributeValue("build");
			tag=root.attributeValue("tag");
			
			Element propertiesElement = root.element("properties");
			if (propertiesElement != null)
			{
				Map<String, Object> dataRoot = new HashMap<String, Object>();
				dataRoot.putAll(CommonUtils.systemPropertiesToMap());
				
				String reference = propertiesElement.attributeValue("reference");
				if (reference != null && !reference.trim().equals(""))
				{
					// The reference path is expanded as a Freemarker template whose model holds
					// the system properties. A path that does not exist is skipped without error.
					File referenceFile = new File(FreemarkerUtils.compileString(reference, dataRoot));
					if (referenceFile.exists())
					{
						Properties prop = new Properties();
						FileInputStream fis = null;
						try
						{
							fis = new FileInputStream(referenceFile);
							prop.load(fis);
							// The referenced file's entries are added to the template model under
							// "cfg".
							dataRoot.put("cfg", CommonUtils.propertiesToMap(prop));
						}
						finally
						{
							if (fis != null)
							{
								try
								{
									fis.close();
								}
								catch (IOException e)
								{
									
								}
							}
						}
					}
				}
				
				// Each value is the element's raw text. A repeated name keeps its last value, and
				// a property without a name attribute throws because Properties rejects null keys.
				for (Iterator<?> it = propertiesElement.elementIterator("property"); it.hasNext();)
				{
					Element element = (Element) it.next();
					String propertyName = element.attributeValue("name");
					String propertyValue = element.getText();
					properties.put(propertyName, propertyValue);
				}
				
				//填充数据
				SnappyWebConfiguration.getConfiguration().setProperties(properties);
			}
		}
		catch (Exception e)
		{
			log.error(e, e);
			throw new RuntimeException(e);
		}
	}

	public static String getApplicationId()
	{
		return applicationConfiguration.applicationId;
	}

	public static String getApplicationName()
	{
		return applicationConfiguration.applicationName;
	}
	
	/**
	 * Returns the live Properties object, so changes made through it show up in later getProperty
	 * calls.
	 */
	public static Properties getProperties()
	{
		return applicationConfiguration.properties;
	}

	public static String getProperty(String name)
	{
		return applicationConfiguration.properties.getProperty(name);
	}
	
	/**
	 * Returns def when the name is absent.
	 */
	public static String getProperty(String name, String def)
	{
		return applicationConfiguration.properties.getProperty(name, def);
	}
	
	public static String getVersion()
	{
		return applicationConfiguration.version;
	}

	public static String getBuild()
	{
		return applicationConfiguration.build;
	}
	
	public static String getTag()
	{
		return applicationConfiguration.tag;
	}
}
