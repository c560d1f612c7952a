/*
 * Stand-in for the Eclipse workspace's file handle: getLocation() and exists() answer from
 * a local file, any other call throws UnsupportedOperationException.
 */
package workspace;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;

public class WorkspaceFile {

	public static IFile create(String path) {
		final File file = new File(path).getAbsoluteFile();
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] { IFile.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				switch (method.getName()) {
				case "getLocation":
					return Path.fromOSString(file.getPath());
				case "exists":
					return Boolean.valueOf(file.exists());
				}
				// Even equals, hashCode and toString throw here, unlike Eclipse's IFile.
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
