/*
 * Hook that the context listener creates from a plugin's PLUGIN_INITLIZATION property and calls
 * during plugin installation.
 */
package taiji.snappy.webcore;

public interface IPluginInitlization
{
	public void init() throws Exception;
}
