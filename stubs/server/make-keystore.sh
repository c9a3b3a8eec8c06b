#!/bin/sh
# Stand-in TLS for the app's backend: makes keystore.p12 (password changeit), a self-signed
# certificate for every host in ./hosts. BackendServer serves HTTPS with it, and the app's JVM
# uses the same file as its trust store (the certificate is also stored as a trusted entry).
cd "$(dirname "$0")" || exit 1
SAN=$(awk '!/^#/ && $2 != "" {printf "%sdns:%s", (n++ ? "," : ""), $2}' hosts),ip:127.0.0.1
rm -f keystore.p12
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=kidsapp backend stand-in" \
  -ext "SAN=$SAN" -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore keystore.p12 -storepass changeit -rfc -file /tmp/backend-cert.pem
keytool -importcert -noprompt -alias backend-trust -file /tmp/backend-cert.pem -keystore keystore.p12 -storetype PKCS12 -storepass changeit
rm -f /tmp/backend-cert.pem
