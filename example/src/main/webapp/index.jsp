<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="taiji.snappy.webcore.util.WebCoreUtils" %>
<%@ taglib prefix="webcore" uri="http://taiji.snappy/webcore" %>
<html>
<head><title><webcore:applicationName/></title></head>
<body>
<h1><webcore:applicationName/></h1>
<p>version: <webcore:version/>, build: <webcore:build/>, tag: <webcore:buildTag/></p>
<p>page size (notes.params/pageSize): <webcore:parameter type="notes.params" code="pageSize"/></p>
<p>support: <webcore:propertyValue name="example.support"/></p>
<webcore:pkiLogin><p>PKI login: <webcore:pkiLoginUrl/></p></webcore:pkiLogin>
<p>theme: <%= WebCoreUtils.getTheme(request).getName() %></p>
</body>
</html>
