#!/usr/bin/env bash
# Start command with the stand-ins (not part of the program). It builds the program, starts dnsmasq
# with stubs/dnsmasq.conf on 127.0.0.1:53 and the mail host (stubs/MailHost.java, loaded with
# stubs/mailbox) on 127.0.0.1:993, runs MailStats against them, and stops them when MailStats exits.
# "bash stubs/start.sh test" runs the tests instead. Without a display, both run under Xvfb.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt

pids=""
trap 'kill $pids $(cat target/dnsmasq.pid 2>/dev/null) 2>/dev/null || true' EXIT
dnsmasq -C stubs/dnsmasq.conf --pid-file="$PWD/target/dnsmasq.pid"
x=""
if [ -z "$DISPLAY" ]; then
    x="xvfb-run -a"
fi

if [ "$1" = "test" ]; then
    $x mvn -B test -DskipTests=false
    exit
fi

java -cp "target/test-classes:$(cat target/classpath.txt)" MailHost stubs/mailbox > target/mailhost.log 2>&1 & pids="$pids $!"
for i in $(seq 1 60); do
    grep -q "^Mail host" target/mailhost.log && break
    sleep 0.5
done
$x java -Ddns.server=127.0.0.1 -Djdk.net.hosts.file=stubs/hosts \
     -Djavax.net.ssl.trustStore=target/greenmail.p12 -Djavax.net.ssl.trustStorePassword=changeit \
     -jar target/mailstats-1.0.jar
