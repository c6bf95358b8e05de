package com.elletra.xingquban;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the server replacement (stubs/server) in its own JVM once per test run, and stops it
 * when the test JVM exits.
 */
public class TestServer {

	public static synchronized void start() throws Exception {
		// Any listener on local port 80, even one not started here, counts as the server.
		if (listening()) {
			return;
		}
		File log = new File("target/server/server.log");
		log.getParentFile().mkdirs();
		ProcessBuilder pb = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Dserver.dir=stubs/server",
				"-Dtoken.ttl=" + System.getProperty("token.ttl", "1800"),
				"com.elletra.xingquban.server.StubServer",
				"target/server/keystore.p12", "changeit");
		pb.redirectErrorStream(true);
		// Redirecting to a file overwrites it, so the ready check reads only this launch's output.
		pb.redirectOutput(log);
		final Process process = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
			}
		});
		// 300 tries 100 ms apart give about 30 s; if the child exits, the wait ends early and the
		// log goes into the exception.
		for (int i = 0; i < 300; i++) {
			if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("stub server ready")) {
				return;
			}
			if (!process.isAlive()) {
				break;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("stub server did not start: "
				+ new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
	}

	static boolean listening() {
		try (Socket s = new Socket()) {
			// The 500 ms timeout keeps the check short when nothing listens.
			s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
