package com.dorrotro.android.client.appsdk.adaptive;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks which named sequences are still compatible with the methods chosen so far, so that
 * getMethods offers only the next step of those.
 */
public class LeastChoice
{
	private final ArrayList<String> startedSequences = new ArrayList<>();

	public void updateStartedSequences(AdaptiveMethod authMethod, HashMap<String, AdaptiveResponse.AuthMethods> fullAuthMethods)
	{
		// Captured before the loop, so the first call only adds and later calls only remove.
		// Example: A=[x,y], B=[x,z], C=[w]. Choosing x starts A and B; C never joins.
		boolean isEmpty = startedSequences.isEmpty();
		l1: for (String name : fullAuthMethods.keySet())
		{
			if (isEmpty)
			{
				// Adding the sequences that contain the method to the list of started sequences.
				AdaptiveResponse.AuthMethods methods = fullAuthMethods.get(name);
				if (methods != null)
				{
					ArrayList<AdaptiveMethod> mm = methods.methods;
					if (mm != null && !mm.isEmpty())
					{
						for (AdaptiveMethod methodDesc : methods.methods)
						{
							if (authMethod.isSameTypeName(methodDesc))
							{
								startedSequences.add(name);
								break;
							}
						}
					}
				}
			} else
			{
				// Checking if the sequences still contain the method.
				AdaptiveResponse.AuthMethods methods = fullAuthMethods.get(name);
				if (methods != null)
				{
					ArrayList<AdaptiveMethod> mm = methods.methods;
					if (mm != null && !mm.isEmpty())
					{
						for (AdaptiveMethod methodDesc : methods.methods)
						{
							if (authMethod.isSameTypeName(methodDesc))
								continue l1;
						}
					}
				}

				// fall through to here if the sequence does not contain the method.
				startedSequences.remove(name);
			}
		}
	}

	public AdaptiveJob.MethodsToVerify getMethods(HashMap<String, AdaptiveResponse.AuthMethods> fullSet)
	{
		// Get methods that are in the current subset of started sequences
		ArrayList<AdaptiveMethod> list = new ArrayList<>();
		for (String name : startedSequences)
		{
			AdaptiveResponse.AuthMethods methods = fullSet.get(name);
			if (methods != null && methods.methods != null && !methods.methods.isEmpty())
				list.add(methods.methods.get(0));
		}

		// No started sequence has methods left, so the heads of all sequences are offered again.
		if (list.isEmpty())
		{
			// Case where we exhausted current subset of started sequences. We need to clear the sequences
			// to make the next subset of started sequences.
			startedSequences.clear();

			// Get first methods of all sequences
			list = new ArrayList<>();
			for (String name : fullSet.keySet())
			{
				AdaptiveResponse.AuthMethods methods = fullSet.get(name);
				if (methods != null && methods.methods != null && !methods.methods.isEmpty())
					list.add(methods.methods.get(0));
			}
		}

		// return groups of methods
		AdaptiveJob.MethodsToVerify vm = new AdaptiveJob.MethodsToVerify();
		vm.methodsList = new ArrayList<>(new MethodGroups().groupMethods(list));
		return vm;
	}
}
