/*
 * Before a read, writes every statistics counter into the summary parameter as ":key=value" pieces
 * in key enumeration order, for example ":rx=5:tx=2". With no counters the parameter becomes an
 * empty string.
 */
package unnamed;

import java.util.Enumeration;

final class CounterBinding extends ParameterHook
{
	private Network2 context;
	
	CounterBinding(Network2 this$0)
	{
		super();
		
		context = this$0;
	}
	
	@Override
	public final void beforeRead()
	{
		StringParameter param;
		StatisticsCounters counters;
		String value = "";
		
		param = context.summaryParam;
		
		counters = context.statistics;
		
		for (Enumeration keys = counters.counts.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			
			StringBuilder result = new StringBuilder();
			
			result.append(value);
			result.append(':');
			result.append(key);
			result.append('=');

			Long l;

			// A key with a null count is given 0, and that 0 is stored back into counts.
			if ((l = (Long) counters.counts.get(key)) == null)
			{
				l = new Long(0L);
				counters.counts.put(key, l);
			}

			result.append(((Long) counters.counts.get(key)).toString());

			value = result.toString();
		}
		
		param.value = value;
	}
}
