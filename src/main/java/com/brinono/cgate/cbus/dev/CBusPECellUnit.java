package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.ParameterException;

import unnamed.Address;
import unnamed.IntParameter;
import unnamed.ParameterHook;
import unnamed.RunFlagPacket;
import unnamed.UnitCommand;

/**
 * The CBusPECellUnit class represents a CBus PE Cell unit, an Input Sensor unit.
 */
public class
CBusPECellUnit extends 	CBusInputSensorUnit
{
/**
 * Raw light level as returned by the unit; rawToLux converts it to lux whenever it is read out.
 */
public int lightLevel 			= 0;
int rawTarget	;
private int rawMargin	;
int target 		;
int margin 		;

/**
 * The LightLevel parameter is read-only in effect, since its hook only refreshes the value from
 * lightLevel before each read.
 */
IntParameter lightLevelSetting = new IntParameter("LightLevel", "The light level from this sensor (lux)", 2, 8, new ParameterHook() { public void beforeRead() { lightLevelSetting.value = rawToLux(lightLevel); } }, 0, 0, Integer.MAX_VALUE);
IntParameter targetSetting = new IntParameter("Target", "The target light level for this sensor (lux)", 2, 3, new ParameterHook() {
public void beforeRead() { targetSetting.value = target; }
// The local target is updated only after both the target and the margin writes have been
// acknowledged, so a failed write leaves the previous value in place.
public void afterWrite() throws ParameterException { if (sendTargetAndMargin(getIdentity(), targetSetting.value, margin)) target = targetSetting.value; else throw new ParameterException("Can not set target"); } }, 0, 0, 1600);
IntParameter marginSetting = new IntParameter("Margin", "The margin light level for this sensor (lux)", 2, 3, new ParameterHook() {
public void beforeRead() { marginSetting.value = margin; }
// Sending uses the current target together with the new margin, because the unit stores the two
// values as a pair.
public void afterWrite() throws ParameterException { if (sendTargetAndMargin(getIdentity(), target, marginSetting.value)) margin = marginSetting.value; else throw new ParameterException("Can not set margin"); } }, 0, 0, 1600);
private IntParameter rawTargetSetting = new IntParameter("RawTarget", "The raw target light level for this sensor (unscaled)", 2, 8, new ParameterHook() { public void beforeRead() { rawTargetSetting.value = rawTarget; } }, 0, 0, Integer.MAX_VALUE);
private IntParameter rawMarginSetting = new IntParameter("RawMargin", "The raw margin light level for this sensor (unscaled)", 2, 8, new ParameterHook() { public void beforeRead() { rawMarginSetting.value = rawMargin; } }, 0, 0, Integer.MAX_VALUE);


public
CBusPECellUnit(	CBusNetwork 	idNetwork,
				int				idUnitAddress,
				String 			Name,
				String			LabelToDisplay,
				int				idGroupAddress,
				int 			Slot,
				int				Options)
{
super(idNetwork,idUnitAddress,Name,LabelToDisplay,idGroupAddress,Slot,Options);

// Set up the light level setting
this.properties.add(lightLevelSetting);

// And set up the target and margin controls
this.properties.add(targetSetting);
this.properties.add(marginSetting);

// And set up the raw storage ones too
this.properties.add(rawTargetSetting);
this.properties.add(rawMarginSetting);


}

private
CBusPECellUnit(int		idUnitAddress,CBusNetwork idNetwork)
{
super(idUnitAddress,idNetwork);

// Set up the light level setting
this.properties.add(lightLevelSetting);

// And set up the target and margin controls
this.properties.add(targetSetting);
this.properties.add(marginSetting);

// And set up the raw storage ones too
this.properties.add(rawTargetSetting);
this.properties.add(rawMarginSetting);


}

/** Queries the unit with the specified address for its current light level.
@param idAddress <a>HybridAddress</a> of the unit to query.
@return <b>true</b> if the query succeeded, and <b>false</b> otherwise.
*/
@Override
public boolean isValid(Address idAddress) { return readLightLevel(idAddress); }

/** Sends a query command to the CBusUnit with the specified address and stores the light level it returns.
@param idUnitAddress The <a>HybridAddress</a> of the device to send the query command to.
@return <b>true</b> if the query succeeded, and <b>false</b> otherwise.
@see #readUnitMode(Address)
*/
private boolean readLightLevel(Address idUnitAddress)
{
RunFlagPacket myQueryValueCommand = new RunFlagPacket();
myQueryValueCommand.context = idUnitAddress;
myQueryValueCommand.setNetwork(network);
// This queries value 153 for a single reading; the first value returned is kept as the raw light
// level.
myQueryValueCommand.setup(this.address,153,1);

try { myQueryValueCommand.execute();
} catch (CBusCommandException ex) { ex.report(); return false; }

int[] idValueArray = myQueryValueCommand.readFirst(0);
// A null reply counts as a failed query, and lightLevel keeps its previous value.
if (idValueArray == null) return false;

lightLevel = idValueArray[0];
return true;
}

private void setLevelAndMargin(int idL, int idM)
{
// Target and margin are derived from the lux value at each edge of the raw band. For example, raw
// 104 with margin 52 gives 25*e^3=502 and 25*e^1=67, so margin is 435 and target is 284.
int aUpper = idL + idM;
int aLower = idL - idM;

int aUpperLux = rawToLux(aUpper);
int aLowerLux = rawToLux(aLower);
margin = (aUpperLux - aLowerLux);
target = (aUpperLux + aLowerLux) / 2;
}

/**
 * This is an exponential mapping in which raw 0 is 25 lux and every 52 raw steps multiply the
 * value by e. For example, raw 52 gives 67 lux.
 */
public static int rawToLux(int rl){return (int)(25 * Math.exp( ((rl) / 52.0)));}

private static int luxToRaw(int il)
{
// Values of 25 lux or less give zero or a negative result, and a value of 0 gives log(0), which is
// negative infinity, so the cast yields Integer.MIN_VALUE. The result is clamped to 0..255.
int rv = (int)( 52.0 * (Math.log(il / 25.0)));
if (rv > 255) return 255;
if (rv < 0) return 0;
return rv;
}

/** Queries the CBusUnit with the specified <a>HybridAddress</a> for the current values of any parameters defining the unit's operating mode.
@param idUnitAddress The <a>HybridAddress</a> of the device to read parameters for.
@return <b>true</b> if the query succeeded, and <b>false</b> otherwise.
@see #setMargin(Address,int)
@see #setTarget(Address,int)
*/
@Override
public boolean
readUnitMode(Address idUnitAddress)
{
// Parameter 63 holds the raw target and parameter 111 holds the raw margin, the same pair that
// sendTargetAndMargin writes.
int[] idTarget = readParameters(idUnitAddress,63,1);
if (idTarget == null) return false;

// markChanged is called only when the stored raw value actually differs from what is already held.
if (rawTarget != idTarget[0]) { incrementChanges(); rawTarget = idTarget[0]; }

int[] idMargin = readParameters(idUnitAddress,111,1);
if (idMargin == null) return false;

if (rawMargin != idMargin[0]) { incrementChanges(); rawMargin = idMargin[0]; }

setLevelAndMargin(rawTarget,rawMargin);

return true;
}

boolean
sendTargetAndMargin(Address idUnitAddress, int idT, int idM)
{
// First we need to work out the raw settings for these two values.
int idRawUpper = luxToRaw(idT + (idM / 2));
int idRawLower = luxToRaw (idT - (idM / 2));

int idRawMargin = ((idRawUpper - idRawLower) / 2);
if (idRawMargin > 255 ) idRawMargin = 255;

int idRawTarget = ((idRawUpper + idRawLower) / 2);
if (idRawTarget > 255) idRawTarget = 255;

// Now we can send the target...
UnitCommand myStoreValueCommand = new UnitCommand();
myStoreValueCommand.context = idUnitAddress;
myStoreValueCommand.setNetwork(network);
// The target is written first. If it succeeds but the margin write then fails, the unit holds the
// new target with the old margin, and rawTarget has already been updated.
myStoreValueCommand.sendUnitCommand(this.address,63,0,idRawTarget);

try { myStoreValueCommand.execute();
}  catch (CBusCommandException ex) { ex.report(); return false; }

// A missing response and a negative acknowledge are both treated as failure.
boolean isAck = myStoreValueCommand.hasResponse();

if(isAck == false)
{
SysEvent.logEvent(	5,
									840,
									eventSource,"No response to setting Target on PE Cell unit "+Integer.toString(this.address));
return false; }

if(myStoreValueCommand.isNegativeAck() == true)
{
SysEvent.logEvent(	5,
									840,
									eventSource,"Received Negative Acknowledge response to setting Target on PE Cell unit "+Integer.toString(this.address));
return false; }


rawTarget = idRawTarget;

// Now we can send the margin...
UnitCommand myStoreMarginCommand = new UnitCommand();
myStoreMarginCommand.context = idUnitAddress;
myStoreMarginCommand.setNetwork(network);
myStoreMarginCommand.sendUnitCommand(this.address,111,0,idRawMargin);

try { myStoreMarginCommand.execute();
}  catch (CBusCommandException ex) { ex.report(); return false; }

isAck = myStoreMarginCommand.hasResponse();

if(isAck == false)
{

SysEvent.logEvent(	5,
									840,
									eventSource,"No response to setting Margin on PE Cell unit "+Integer.toString(this.address));
return false; }

if(myStoreMarginCommand.isNegativeAck() == true)
{	SysEvent.logEvent(	5,
									840,
									eventSource,"Received Negative Acknowledge response to setting Margin on PE Cell unit "+Integer.toString(this.address));
return false; }




rawMargin = idRawMargin;
return true;
}

void
setTarget(Address idUnitAddress,int idTarget)
throws ParameterException
{
// The current margin is reused so that only the target changes on the unit.
if (sendTargetAndMargin(idUnitAddress,idTarget,margin)) target = idTarget;
else throw new ParameterException("Can not set target");
}

void
setMargin(Address idUnitAddress,int idMargin)
throws ParameterException
{
if (sendTargetAndMargin(idUnitAddress,target,idMargin)) margin = idMargin;
else throw new ParameterException("Can not set margin");
}

/** Returns the current light level in lux. */
public int isReady() { return rawToLux(lightLevel); }

}
