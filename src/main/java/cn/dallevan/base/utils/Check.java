/*
 * Assertion helpers. The d overloads throw only while sEnable is true, so they act as debug-time
 * checks, and the r overloads always throw (the Throwable form) or throw when their condition is
 * false. Boolean checks raise AssertionError carrying the message; Throwable overloads wrap the
 * innermost cause in a RuntimeException.
 */
package cn.dallevan.base.utils;

public class Check
{
	/**
	 * Gate for every d overload; it defaults to false, which makes each d call a no-op until it is
	 * set.
	 */
	private static boolean sEnable;

	public static void d(String msg, Throwable throwable) // 断言辅助函数1
	{
		if (sEnable)
		{
			throw new RuntimeException(msg, getRootCause(throwable));
		}
	}

	public static void d(Throwable throwable) // 断言辅助函数2
	{
		if (sEnable)
		{
			throw new RuntimeException(getRootCause(throwable));
		}
	}

	public static void d(boolean b) // 断言辅助函数3
	{
		d(b, "");
	}

	public static void d(boolean b, Object msg) // 断言辅助函数4
	{
		if (!b && sEnable)
		{
			throw new AssertionError(msg.toString());
		}
	}

	public static void d(boolean b, String msg) // 断言辅助函数5
	{
		if (!b && sEnable)
		{
			throw new AssertionError(msg);
		}
	}

	private static Throwable getRootCause(final Throwable throwable) // 获取根异常
	{
		Throwable cause = throwable;

		// Follows getCause until it is null, and the self-reference test stops on a throwable that
		// names itself as cause; e.g. a RuntimeException wrapping an IOException yields the
		// IOException.
		while (cause.getCause() != null && cause != cause.getCause())
		{
			cause = cause.getCause();
		}
		return cause;
	}

	public static void r(Throwable throwable) // 要求检查辅助函数1
	{
		throw new RuntimeException(getRootCause(throwable));
	}

	public static void r(boolean b) // 要求检查辅助函数2
	{
		r(b, "");
	}

	public static void r(boolean b, Object msg) // 要求检查辅助函数3
	{
		if (!b)
		{
			throw new AssertionError(msg.toString());
		}
	}

	public static void r(boolean b, String msg) // 要求检查辅助函数4
	{
		if (!b)
		{
			throw new AssertionError(msg);
		}
	}
}
