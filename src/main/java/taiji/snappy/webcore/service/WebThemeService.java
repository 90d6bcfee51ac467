/*
 * Loads the application's themes once, when the class is initialized, by scanning each subfolder
 * of the web root's "themes" folder for a theme.xml. Each file is parsed with dom4j into a Theme
 * and stored by id in a LinkedHashMap, so themes stay in the order they were loaded. Any error
 * during loading is logged and rethrown as SnappyWebException, so the class fails to initialize
 * and no theme lookups can run. The lookup methods only read that map, and the default theme is
 * the first one loaded.
 */
package taiji.snappy.webcore.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.web.bean.Theme;
import taiji.snappy.web.exception.SnappyWebException;
import taiji.snappy.webcore.util.WebCoreUtils;

public class WebThemeService {
    private static final Log log = LogFactory.getLog(WebThemeService.class);
    //主题设置
    private static Map<String,Theme> themes = new LinkedHashMap<String,Theme>();

    static{
        try{
            initlization();
        }catch(Exception e){
            log.error("加载主题资源时发生错误");
            log.error(e,e);
            throw new SnappyWebException(e);
        }
    }

    private static void initlization() throws Exception{
        File themeFolder = new File(WebUtils.getWebRootFolder(),"themes");
        // listFiles returns null when the folder is missing or is not a directory, and the loop
        // guard then loads no themes; the platform does not guarantee the order of the listing.
        File themeFiles[] = themeFolder.listFiles();
        for(int i=0;themeFiles!=null && i<themeFiles.length;i++){
            File themeXml = new File(themeFiles[i],"theme.xml");
            if(themeXml.exists()){
                Theme theme;
                // try-with-resources closes the stream before the theme is registered, even if
                // parsing throws.
                try(InputStream is = new FileInputStream(themeXml)){
                    theme = dataReader(is);
                }
                log.info("install theme \""+theme.getId()+"\"");
                // A second theme with the same id replaces the first but keeps its original
                // position in the map.
                themes.put(theme.getId(),theme);
            }
        }
    }

    private static Theme dataReader(InputStream is) throws IOException, DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        // 禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities",false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        Document doc = reader.read(is);
        Element root = doc.getRootElement();

        String id = root.attributeValue("id");
        String name = root.attributeValue("name");
        String extend = root.attributeValue("extend");
        // fontsize defaults to "12"; a value that is not an integer makes parseInt throw, which
        // stops the whole theme load.
        String fontsize = root.attributeValue("fontsize","12");

        Theme theme = new Theme(id,name);
        theme.setExtend(extend);

        // The preview path comes from the id alone, e.g. id "blue" gives
        // "/themes/blue/preview.jpg".
        String previewFile = "/themes/"+id+"/preview.jpg";
        theme.setPreview(previewFile);

        // The description is the root element's own text.
        theme.setDescription(root.getText());
        theme.setFontsize(Integer.parseInt(fontsize));
        Element headers = root.element("headers");
        if(headers!=null){
            Iterator it = headers.elementIterator("header");
            while(it!=null && it.hasNext()){
                Element header = (Element)it.next();
                // Each header is stored by its name attribute with its trimmed text.
                theme.addHeader(header.attributeValue("name"),header.getTextTrim());
            }
        }
        Element paginationElement = root.element("pagination");
        if(paginationElement!=null)theme.setPagination(paginationElement.getText());
        return theme;
    }

    @SuppressWarnings("unchecked")
    public static List<Theme> getApplicationThemes(){
        if(themes==null)return null;
        return (List<Theme>)WebCoreUtils.mapToList(themes);
    }

    public static Theme getApplicationTheme(String id){
        return themes.get(id);
    }

    public static boolean existTheme(String id) {
        return themes.containsKey(id);
    }

    public static int getThemeSize() {
        return themes.size();
    }

    public static String getDefaultTheme(){
        if(themes.size()>0){
            // The first theme loaded is the default.
            return themes.values().iterator().next().getId();
        }else{
            return null;
        }
    }
}
