#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that Maven copied to target/aar, puts their classes on
# the class path (androidx.test's on the test class path), and compiles the app's res/ and assets/ with the
# libraries' res/ through Debian's aapt: R for the app and for each library with resources, and the .ap_
# that Robolectric reads (named in test_config.properties); and the content server stand-in's TLS key.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(); pkgs=()
for aar in target/aar/*.aar; do
  dir=$top/target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$top/$aar")
  out=target/classes
  case "$aar" in */androidx.test.*) out=target/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/pigfarming.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/pigfarming.ap_
android_custom_package=org.lanbetro.pigfarming
PROPS
# The key and self-signed certificate for api.example that the content server stand-in's TLS side shows in tests
rm -f target/stub-tls.p12
keytool -genkeypair -alias api.example -keyalg RSA -keysize 2048 -validity 30 -dname CN=api.example \
  -ext SAN=dns:api.example -storetype PKCS12 -keystore target/stub-tls.p12 -storepass changeit -noprompt
