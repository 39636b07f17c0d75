/*
 * Gives lazy, shared access to one JACK configuration file.
 */
package aos.jack.util;

import aos.util.ConfigurationFile;
import aos.util.Properties;

public class JackConfig
{

  private static final String DEFAULT_CONFIG_FILE = ".jack.properties";
  private static final String CONFIG_FILE_PROPERTY = "JDE.ConfigFile";
  private static final String CONFIG_NAME = "JACK Configuration";

  protected static ConfigurationFile configurationFile = null;

  private JackConfig () {
  }

  public static ConfigurationFile getInstance ()
  {
    // The first call loads the file named by the JDE.ConfigFile property, or .jack.properties if
    // unset; later calls return that same loaded instance.
    if ( null == configurationFile ) {
      configurationFile = new ConfigurationFile ( Properties.getStringProperty ( CONFIG_FILE_PROPERTY, DEFAULT_CONFIG_FILE ), CONFIG_NAME );
      configurationFile.load ();
    }
    return configurationFile;
  }

}
