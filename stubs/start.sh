#!/usr/bin/env bash
# Start command with the stand-ins (not part of the program). It builds the program, starts dnsmasq
# with stubs/dnsmasq.conf on 127.0.0.1:53 and the mail host (stubs/MailHost.java, loaded with
# stubs/mailbox) on 127.0.0.1:993, runs MailStats against them, and stops them when MailStats exits.
# "bash stubs/start.sh test" runs the tests instead, under Xvfb when no display is set.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt

pids=""
trap 'kill $pids $(cat target/dnsmasq.pid 2>/dev/null) 2>/dev/null || true' EXIT
dnsmasq -C stubs/dnsmasq.conf --pid-file="$PWD/target/dnsmasq.pid"
if [ -z "$DISPLAY" ]; then
    Xvfb :77 -screen 0 1280x1024x24 >/dev/null 2>&1 & pids="$pids $!"
    export DISPLAY=:77
    sleep 1
fi

if [ "$1" = "test" ]; then
    mvn -B test
    exit
fi

java -cp "target/test-classes:$(cat target/classpath.txt)" MailHost stubs/mailbox & pids="$pids $!"
for i in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/993) 2>/dev/null && break
    sleep 0.5
done
java -Ddns.server=127.0.0.1 -Djdk.net.hosts.file=stubs/hosts \
     -Djavax.net.ssl.trustStore=target/greenmail.p12 -Djavax.net.ssl.trustStorePassword=changeit \
     -jar target/mailstats-1.0.jar
