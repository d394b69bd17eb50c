package com.jalmezo.dm.guopan;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts MainActivity, then calls its public methods by name as the game's
 * scripts do, one call a line of the file named by -Dcalls: the method name, then its string
 * arguments separated by spaces, the last taking the rest of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String name = line.trim().split(" ", 2)[0];
			for (Method method : MainActivity.class.getMethods()) {
				if (method.getName().equals(name)) {
					int count = method.getParameterCount();
					String[] parts = line.trim().split(" ", count + 1);
					Object[] args = new Object[count];
					System.arraycopy(parts, 1, args, 0, Math.min(count, parts.length - 1));
					System.out.println("> " + line);
					Object result = method.invoke(activity, args);
					if (method.getReturnType() != void.class) {
						System.out.println("= " + result);
					}
				}
			}
		}
	}
}
