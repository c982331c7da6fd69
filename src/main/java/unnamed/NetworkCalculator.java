package unnamed;

import com.brinono.cgate.calculator.CBusCalculatorException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusUnitSpecException;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cbus.units.CBusUnits;
import com.brinono.cgate.cbus.units.Calculator;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.tag.TagException;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.PP;
import com.brinono.cgate.tag.model.Unit;

import java.util.Enumeration;
import java.util.Vector;

/********************************************************************************************

    Calculator

********************************************************************************************/
public final class NetworkCalculator
{
	/**
	 * Sums unit current, supply and parallel impedance for one network and checks them against
	 * catalog design limits.
	 */
	private CBusNetwork network;										// Network object
	private int			supplyCurrent		= 0;						// Available current
	private int			consumptionCurrent	= 0;						// Required current
	private double		impedance			= 0;						// Total impedance
	private int			unitsCalculated		= 0;						// # units calculated
	private int			unitsSkipped		= 0;						// # uncalculated units
	private int			unitCount			= 0;						// # unit in project

	private boolean		calculated			= false;					// TRUE = results are available
	private boolean		withinLimits		= false;					// TRUE if good design

	private double		baseImpedance;


	/****************************************************************************************/
	private synchronized void reset()
		{
		calculated = false;
		}

	/****************************************************************************************/
	private synchronized boolean calculateNetwork(CBusNetwork n)
		throws CBusCalculatorException
		{
		// Calculate a network
		int current = 0;
		int supply = 0;
		int unitsSkipped = 0;
		int unitsCalculated = 0;
		double impedance = 0;


		// Results are marked unavailable first, so getResults() refuses if this call throws part
		// way.
		calculated = false;
		withinLimits = false;

		// Check arguments
		if (n == null) throw new CBusCalculatorException("No network");

		// Obtain catalog
		UnitCatalog catalog = null;
		try
			{
			catalog = CBusUnitSpecification.getCatalog();
			} catch (CBusUnitSpecException e)
			{
			}

		if (catalog == null) throw new CBusCalculatorException("No unit catalog available");

		// Find the current Project object, and thus the database
		Project project = n.getProject();
		if (project == null) throw new CBusCalculatorException("Can't find project");

		TagDatabase pd = project.database;
		if (pd == null) throw new CBusCalculatorException("Can't find project");

		// Get the network
		try
			{
			CBusNetwork network = n;
			Vector v = pd.findObjects(n.address);
			if (v.size() != 1) throw new CBusCalculatorException("Can't find unique network");
			Network net = (Network)v.firstElement();

			// For each unit in network...
			Enumeration en = net.enumerateUnit();
			while (en.hasMoreElements())
				{
				Unit unit = (Unit)en.nextElement();
				if (unit != null)
					{
					// Locate the unit in the unit catalog
					UnitCurrentSpec spec = catalog.findUnit(unit.getCatalogNumber());
					if (spec == null)
						{
						// Unit cannot be calculated
						unitsSkipped++;
						continue;
						}

				
					// Update current, supply and impedance
					current += spec.current;
					supply += spec.supply;
					// Impedances combine in parallel: 1/Z = sum of 1/Zi. A unit with zero
					// impedance makes this sum infinite.
					double contrib = (double)1.0 / spec.impedance;
					impedance += contrib;
					if (updateBurden(unit))
						{
						// If burden enabled in unit, add contribution of 1K
						impedance += (double)0.001;
						}
					unitsCalculated++;
					unitCount++;
				
					}
				}
	
			} catch (TagException e)
			{
			}
	

		// Updated calculated values
		consumptionCurrent	= current;
		supplyCurrent		= supply;
		// Turns the reciprocal sum back into ohms; two 2000 ohm units give 1/(0.0005+0.0005) =
		// 1000. With no calculated units the sum is 0 and the result is infinity.
		this.impedance			= (double)1.0 / impedance;
		this.unitsCalculated	= unitsCalculated;
		this.unitsSkipped		= unitsSkipped;

		// Check against design limits
		withinLimits = checkLimits(catalog);

		calculated = true;
		return withinLimits;
		}


	/****************************************************************************************/
	private boolean checkLimits(UnitCatalog catalog)
		{
		// Check the current calculation values against the unit catalog's 
		// maximum permitted design values. Return TRUE if within design limits

		boolean result = true;


		// Try to obtain the calculator spec from the unit catalog
		CalculatorSpec calcSpec;
		try
			{
			CBusUnits units	= catalog.requireUnits();
			Calculator calc	= units.getCalculator();
			if (calc == null) throw new CBusUnitSpecException("No calculator values in catalog");

			if ((!calc.hasMaxImpedance()) || (!calc.hasMinImpedance()) || (!calc.hasMaxSupplyCurrent()))
				{
				// Values are incomplete
				throw new CBusUnitSpecException("Incomplete calculator values");
				}

			calcSpec = new CalculatorSpec(
										calc.getMinImpedance(),
										calc.getMaxImpedance(),
										calc.getMaxSupplyCurrent());
			} catch (CBusUnitSpecException e)
			{
			// No calculator specification, so assume a FAILED result
			return false;
			}

		// Check values against calculator spec
		result = (consumptionCurrent <= supplyCurrent)
					&& (supplyCurrent <= calcSpec.maxSupplyCurrent)
					&& (impedance >= calcSpec.minImpedance)
					&& (impedance <= calcSpec.maxImpedance)
					&& (unitsSkipped == 0);										// All units in network must be calculable

		return result;
		}


	/****************************************************************************************/
	private static boolean updateBurden(Unit u)
		{
		// Update the burden field of a unit from its PP fields
		boolean burden = false;

		// These two unit types never count a burden, whatever their PP settings are.
		String utype = u.getUnitType();
		if (utype.equalsIgnoreCase("KEYGL5") || utype.equalsIgnoreCase("SENTEMP4"))
			{
			burden = false;
			}
		else
			{
			// Otherwise, search for a burden option
			Enumeration ens = u.enumeratePP();
			while (ens.hasMoreElements())
				{
				PP pp = (PP)ens.nextElement();
				String name = pp.getName();
				if (name.equals("Burden"))
					{
					// Got a burden: enabled if non 0 value
					String value = pp.getValue();
					// Any Burden value other than exactly "0" counts as enabled, and the flag is
					// written back to the unit; only the first Burden entry is used.
					burden = !value.equals("0");
					u.setBurdenEnabled(burden);
					break;
					}
				}
			}

		return burden;
		}


	/****************************************************************************************/
	public final synchronized boolean calculateProject(String label, String network)
		throws CBusCalculatorException
		{
		// Calculate a network
		int current = 0;
		int supply = 0;
		int unitsSkipped = 0;
		int unitsCalculated = 0;
		double impedance = 0;


		calculated = false;
		withinLimits = false;

		// Obtain catalog
		UnitCatalog catalog = null;
		try
			{
			catalog = CBusUnitSpecification.getCatalog();
			} catch (CBusUnitSpecException e)
			{
			}

		if (catalog == null) throw new CBusCalculatorException("No unit catalog available");

		// Find the project object, and thus the database
		Project project;
		try
			{
			project = ProjectManager.getProject(label);
			} catch (ProjectException e)
			{
			project = null;
			}

		if (project == null) throw new CBusCalculatorException("Can't find project");

		TagDatabase pd = project.database;
		if (pd == null) throw new CBusCalculatorException("Can't find project");

		// Get the network
		try
			{
			Vector v = pd.findObjects(network);
			if (v.size() != 1) throw new CBusCalculatorException("Can't find unique network");
			Network net = (Network)v.firstElement();

			// For each unit in network...
			Enumeration en = net.enumerateUnit();
			while (en.hasMoreElements())
				{
				Unit unit = (Unit)en.nextElement();
				if (unit != null)
					{
					// Locate the unit in the unit catalog
					UnitCurrentSpec spec = catalog.findUnit(unit.getCatalogNumber());
					if (spec == null)
						{
						// Unit cannot be calculated
						unitsSkipped++;
						continue;
						}
				
					// Update current, supply and impedance
					current += spec.current;
					supply += spec.supply;
					// Impedances below 10 ohms are left out of the parallel sum, but the unit's
					// current and supply are still counted.
					if (spec.impedance >= 10)
						{					// Ignore impedance < 10
						double contrib = (double)1.0 / spec.impedance;
						impedance += contrib;
						}

					if (updateBurden(unit))
						{
						// If burden enabled in unit, add contribution of 1K
						impedance += (double)0.001;
						}

					unitsCalculated++;
					unitCount++;
					}
				}
	
			} catch (TagException e)
			{
			}
	

		// Updated calculated values
		consumptionCurrent	= current;
		supplyCurrent		= supply;
		// Guards the empty case: no impedance contribution gives 0 instead of infinity, and 0 then
		// fails the minimum-impedance check unless that minimum is 0 or less.
		this.impedance			= (impedance > 0) ? (double)1.0 / impedance : 0;
		this.unitsCalculated	= unitsCalculated;
		this.unitsSkipped		= unitsSkipped;

		// Check against design limits
		withinLimits = checkLimits(catalog);

		calculated = true;
		return withinLimits;
		}


	/****************************************************************************************/
	public final synchronized String[] getResults()
		throws CBusCalculatorException
		{
		// Output:
		//	<result>
		//	<current-supply>
		//	<current-consumption>
		//	<impedance>
		//	<units-calculated>
		//	<units-skipped>
		String[] results;

		// If calculation has not been performed, throw exception
		if (!calculated) throw new CBusCalculatorException("Not calculated");

		// Compose results and return
		results = new String [6];
		// Fixed order of six lines; callers print them as given.
		results[0] = "result: " + (withinLimits ? "OK" : "FAILED");
		results[1] = "current_supply(mA)=" + Integer.toString(supplyCurrent);
		results[2] = "current_consumption(mA)=" + Integer.toString(consumptionCurrent);
		// Impedance is rounded to whole ohms but formatted as a double, so it prints e.g.
		// "1000.0".
		results[3] = "impedance(ohms)=" + Double.toString(Math.round(impedance));
		results[4] = "units_calculated=" + Integer.toString(unitsCalculated);
		results[5] = "units_not_calculated=" + Integer.toString(unitsSkipped);
		return results;
		}

}
