#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so each AAR that the
# dependency plugin copied to target/aar is unpacked here: its classes go into target/classes, its
# res/ goes to Debian's aapt with the app's own res/. aapt writes R.java (the app's package and
# every AAR's package that has resources) and the binary resources that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-res generated-sources/r
mkdir -p aar-res classes generated-sources/r
recursos=()
pacotes=()
for aar in aar/*.aar; do
    nome=$(basename "$aar" .aar)
    mkdir -p "aar-res/$nome"
    (cd "aar-res/$nome" && jar xf "../../$aar")
    if [ -f "aar-res/$nome/classes.jar" ]; then
        (cd classes && jar xf "../aar-res/$nome/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "aar-res/$nome/res" ]; then
        recursos+=(-S "aar-res/$nome/res")
    fi
    if [ -s "aar-res/$nome/R.txt" ]; then
        pacotes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-res/$nome/AndroidManifest.xml" | head -n 1)")
    fi
done
extras=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${recursos[@]}" \
    --extra-packages "$extras" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
