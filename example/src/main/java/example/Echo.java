package example;

/**
 * The example's web service, registered on the "xfire" bean in beans.xml.
 */
public class Echo {

	public String echo(String text) {
		return text;
	}
}
