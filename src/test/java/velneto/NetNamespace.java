package velneto;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A network namespace of a test's own, for every test that starts VelneTo's UPnP or its DVR
 * server, so that no packet leaves this machine. It holds lo and the interface velneto0 (one end
 * of a veth pair whose other end, velneto1, stays inside too) with the given address on a /24,
 * multicast on and multicast routed to it. Give the program that address as the local device's
 * explicit IP. run() starts a main class of the test classpath in a child JVM inside the
 * namespace, so a scenario's checks run there and its exit code says whether they passed.
 * Needs root and iproute2; close() removes the namespace.
 */
public class NetNamespace implements AutoCloseable
{
   public record Result(int exitCode, String output) { }

   static int lastID = 0;

   public final String name;

   public final String address;

   public NetNamespace(String address) throws Exception
   {
      this.name = "velneto-" + ProcessHandle.current().pid() + "-" + (++lastID);
      this.address = address;
      command("ip", "netns", "add", name);
      ip("link", "set", "lo", "up");
      ip("link", "add", "velneto0", "type", "veth", "peer", "name", "velneto1");
      ip("link", "set", "velneto1", "up");
      ip("link", "set", "velneto0", "multicast", "on", "up");
      ip("addr", "add", address + "/24", "dev", "velneto0");
      ip("route", "add", "224.0.0.0/4", "dev", "velneto0");
   }

   /** Runs ip with these arguments on the namespace */
   public void ip(String... args) throws Exception
   {
      List<String> command = new ArrayList<>(List.of("ip", "-n", name));
      command.addAll(Arrays.asList(args));
      command(command.toArray(new String[0]));
   }

   static void command(String... command) throws Exception
   {
      Result result = start(Arrays.asList(command));
      if (result.exitCode() != 0)
         throw new IllegalStateException(String.join(" ", command) + ": " + result.output());
   }

   /** Runs mainClass with args in a new JVM inside the namespace, on this JVM's classpath */
   public Result run(Class<?> mainClass, String... args) throws Exception
   {
      List<String> command = new ArrayList<>(List.of("ip", "netns", "exec", name,
         new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
         "-cp", System.getProperty("java.class.path"), mainClass.getName()));
      command.addAll(Arrays.asList(args));
      return start(command);
   }

   /** Starts mainClass with args in a new JVM inside the namespace, with this JVM's display */
   public Process spawn(Class<?> mainClass, String... args) throws Exception
   {
      List<String> command = new ArrayList<>(List.of("ip", "netns", "exec", name,
         new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-cp", System.getProperty("java.class.path"), mainClass.getName()));
      command.addAll(Arrays.asList(args));
      return new ProcessBuilder(command).redirectErrorStream(true).start();
   }

   static Result start(List<String> command) throws Exception
   {
      File output = File.createTempFile("netns", ".out");
      try
      {
         Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
         if (!process.waitFor(2, TimeUnit.MINUTES))
            process.destroyForcibly().waitFor();
         return new Result(process.exitValue(), new String(Files.readAllBytes(output.toPath())));
      }
      finally
      {
         output.delete();
      }
   }

   public void close() throws Exception
   {
      command("ip", "netns", "delete", name);
   }
}
