/*
 * Console command that runs NetworkCalculator for one network of the session's project and queues
 * each result line as a response. The constructor sets the access level, description and help
 * text, and execute takes the network address from its first token.
 */
package unnamed;

import com.brinono.cgate.calculator.CBusCalculatorException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

/********************************************************************************************

    Runs the calculator for a selected network

********************************************************************************************/
public final class CalculatorTestCommand extends Command
{
	/****************************************************************************************/
	public CalculatorTestCommand()
		{
		accessController = new AccessLevel(4);
		description = "Run the calculator for this network";
		setHelpLines(
			new String[]
				{
				"syntax: CALCULATOR TEST <network-address>",
				"Run the calculator for the given network",
				"<network-address> is the network to calculate."
				});
		}


	/****************************************************************************************/
	@Override
	protected final boolean execute(ClientSession cs, StringTokenizer st, CommandOutput o)
		{
		if(st.hasMoreTokens())
			{
			String network	= st.nextToken();
			NetworkCalculator calc = new NetworkCalculator();
			try
				{
				// The project is chosen by the session label; a failure here or in getResults is
				// reported with code 408 and ends the command early.
				calc.calculateProject(cs.getLabel(), network);
				} catch (CBusCalculatorException cce)
				{
				o.queueResponse(408, "Calculation failed: " + cce.getMessage());
				return false;
				}

			// Print out the results of the calculation
			String[] result;
			try
				{
				result = calc.getResults();
				} catch (CBusCalculatorException cce)
				{
				o.queueResponse(408, "Calculation failed: " + cce.getMessage());
				return false;
				}

			// getResults returns six lines, and each is queued with code 134.
			for (int i=0; i < result.length; i++)
				{
				// Print the result to the console
				o.queueResponse(134, result[i]);
				}

			}
		else
			{
			// With no network token, code 400 is queued with no text.
			o.queueResponse(400, null);
			}
		// Returns false on every path, success included.
		return false;
		}

}
