#!/bin/sh
# Makes the loopback stand-in server's key pair (keystore.p12) and the trust store that the run and
# the tests are given (truststore.p12, -Djavax.net.ssl.trustStore): one self-signed certificate
# naming 127.0.0.1 and every host in stubs/hosts. Run it again after adding a host there.
set -e
cd "$(dirname "$0")"
san="ip:127.0.0.1$(awk '/^127\.0\.0\.1/ {printf ",dns:%s", $2}' ../hosts)"
rm -f keystore.p12 truststore.p12 server.crt
keytool -genkeypair -keystore keystore.p12 -storetype PKCS12 -storepass loopback -alias server \
  -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Loopback stand-in" -ext "SAN=$san"
keytool -exportcert -keystore keystore.p12 -storepass loopback -alias server -file server.crt
keytool -importcert -noprompt -keystore truststore.p12 -storetype PKCS12 -storepass loopback \
  -alias server -file server.crt
rm server.crt
