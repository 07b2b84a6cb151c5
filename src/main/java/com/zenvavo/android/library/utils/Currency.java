package com.zenvavo.android.library.utils;

/**
 * Helper class for currency operations.
 */
public abstract class Currency
{
	private Currency()
	{

	}

	/**
	 * Implements the luhn check algorithm for credit cards.
	 * 
	 * @param creditcard The creditcard to be checked.
	 * @return true if mathematically correct.
	 */
	public static boolean creditCardLuhnCheck(String creditcard)
	{
		boolean result = false;

		// Remove blanks
		creditcard = creditcard.replaceAll(" ", "");

		// Only 13 to 16 digits are accepted once blanks are removed. Any other character, such as
		// a dash, makes the check return false.
		if (creditcard.matches("[0-9]{13,16}"))
		{
			char[] chars = creditcard.toCharArray();
			int[] ints = new int[chars.length];

			for (int i = 0; i < ints.length; i++)
				ints[i] = Integer.parseInt("" + chars[i]);

			int sum = 0;

			// num counts from the rightmost digit as 1, so every second digit from the right is
			// doubled.
			for (int i = ints.length - 1, num = 1; i >= 0; i--, num++)
			{
				// Double if one based index is even.
				if (num % 2 == 0)
				{
					int ch = ints[i] * 2;

					// Now fold into on digit only.
					if (ch > 9)
					{
						sum += 1;
						ch -= 10;
					}

					sum += ch;
				}
				else
					sum += ints[i];
			}

			result = sum % 10 == 0;
		}

		return result;
	}
}
