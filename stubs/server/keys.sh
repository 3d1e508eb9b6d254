#!/usr/bin/env bash
# Makes the stub backend's https key pair (SAN = every host in stubs/server/hosts) and a trust store holding its
# certificate, under target/stubserver/; does nothing when they are newer than the hosts file. $1: the JDK home (optional).
set -euo pipefail
keytool=${1:+$1/bin/}keytool
cd "$(dirname "$0")/../.."
out=target/stubserver
[[ $out/server.p12 -nt stubs/server/hosts && -f $out/trust.p12 ]] && exit 0
mkdir -p $out
rm -f $out/server.p12 $out/trust.p12 $out/server.cer
san=$(awk '!/^#/ && NF > 1 { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/server/hosts),ip:127.0.0.1
$keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.backend.example \
  -ext "SAN=$san" -keystore $out/server.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass -noprompt
$keytool -exportcert -alias stub -keystore $out/server.p12 -storepass stubpass -file $out/server.cer
$keytool -importcert -alias stub -file $out/server.cer -keystore $out/trust.p12 -storetype PKCS12 -storepass stubpass -noprompt
