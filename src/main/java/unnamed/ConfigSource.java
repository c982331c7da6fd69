/*
 * Declares what a configuration provider offers: reading its whole ConfigStore or one parameter,
 * setting a value, and resetting a parameter by name.
 */
package unnamed;

import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.config.ConfigValueNotDifferentException;

public interface ConfigSource {

    ConfigStore getParameters();

    ConfigParameter getParameter(String s);

    void setValue(String s, String s1) throws ConfigUnknownParameterException, ConfigValueNotDifferentException;

    void resetParameter(String s) throws ConfigUnknownParameterException;
}
