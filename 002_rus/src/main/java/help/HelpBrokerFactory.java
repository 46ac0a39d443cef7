package help;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Makes the help broker of an application.
 */
public final class HelpBrokerFactory
{
	private HelpBrokerFactory()
	{
	}

	public static HelpBroker create(IApplicationGlobal application)
	{
		return new HelpBroker(application);
	}
}
